package stripview;

import android.content.Context;

/**
 * The strip over an e-mail field: common address endings that a tap types.
 */
public class EmailView extends TextRowView {
    static final String[] DOMAINS = {"@gmail.com", "@yahoo.com", "@outlook.com", "@hotmail.com", ".com"};

    public EmailView(Context context) {
        super(context, DOMAINS);
    }
}
