package video;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;

/**
 * Makes the player of a video wallpaper: it loops its video.
 */
public class PlayerFactory {

    private final Context context;

    public PlayerFactory(Context context) {
        this.context = context;
    }

    public ExoPlayer create() {
        ExoPlayer player = new ExoPlayer.Builder(context).build();
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        return player;
    }
}
