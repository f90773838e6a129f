/*
 * The four main screen tabs, in declaration order: store, content, VIP and user.
 */
package com.bralerix.ikeyboarduirestruct;

public enum MainTab {
    Store,
    Content,
    Vip,
    User;
}
