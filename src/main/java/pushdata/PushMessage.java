package pushdata;

/**
 * A push message as the server sends it (pulled or pushed): its id, kind, text, the period it
 * is valid in (startTime to endTime, TimeParser forms) and the extras of the page it opens (a JSON
 * object: open_page and the keys the home screen routes by).
 */
public class PushMessage {
    public int id;
    public int type;
    public String title;
    public String content;
    public String startTime;
    public String endTime;
    public String extras;
}
