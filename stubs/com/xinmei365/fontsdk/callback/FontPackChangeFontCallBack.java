// Stand-in for the xinmei365 font SDK's font-pack callback (a vendor jar no registry serves); no
// member of it is called here.
package com.xinmei365.fontsdk.callback;

public interface FontPackChangeFontCallBack {
}
