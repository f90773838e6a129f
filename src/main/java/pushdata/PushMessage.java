package pushdata;

/**
 * A push message as the server sends it (pulled or pushed): its id, kind, text and the period it
 * is valid in (startTime to endTime, TimeParser forms).
 */
public class PushMessage {
    public int id;
    public int type;
    public String title;
    public String content;
    public String startTime;
    public String endTime;
}
