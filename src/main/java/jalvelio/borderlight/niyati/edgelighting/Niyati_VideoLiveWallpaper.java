/*
 * Plays a saved video file, muted and looped, as a live wallpaper, taking its path from
 * "video_path" in the "Edge_Light" preferences. Each time an engine gets a surface, any earlier
 * player is released and a new one is bound to that surface and prepared asynchronously.
 * onPrepared starts playback, and visibility changes pause the player or, once it is prepared,
 * resume it. The player, its prepared flag and the path are service fields shared by every engine.
 * setToWallPaper clears the current wallpaper and opens the system screen for choosing this one.
 */
package jalvelio.borderlight.niyati.edgelighting;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

public class Niyati_VideoLiveWallpaper extends WallpaperService {
    /**
     * Whichever engine most recently got a surface owns this player.
     */
    public MediaPlayer mMediaPlayer;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    String path;
    /**
     * Set only by onPrepared and cleared for each new player, so the visibility callback never
     * starts a player that is still preparing.
     */
    boolean is_prepare = false;
    Context context;

    class VideoEngine extends Engine implements MediaPlayer.OnPreparedListener {

        /**
         * Reads the path again, so an engine made after the service's onCreate sees a newly saved
         * video.
         */
        public VideoEngine() {
            pref = getSharedPreferences("Edge_Light", MODE_PRIVATE);
            editor = pref.edit();
            path =pref.getString("video_path",null);
        }


        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                // Before onPrepared the player cannot start; onPrepared starts it then.
                if (mMediaPlayer != null && is_prepare && !mMediaPlayer.isPlaying()) {
                    Log.e("isprepare1", is_prepare+"");
                    mMediaPlayer.start();
                }
            } else if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                // Pausing keeps the position, so the next visible callback resumes from there.
                mMediaPlayer.pause();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {

            super.onSurfaceCreated(holder);
            // reset and then release free the old player before a new one takes the surface.
            release_player();
            mMediaPlayer = new MediaPlayer();
            is_prepare = false;
            mMediaPlayer.setSurface(holder.getSurface());
            try {
                Log.e("video_path",path+"");
                // With no saved path the player gets no data and is never prepared, so no video is
                // shown.
                if (path != null) {
                    Log.e("isprepare", is_prepare+"");
                    mMediaPlayer.setDataSource(path);
                    mMediaPlayer.setLooping(true);
                    mMediaPlayer.setVolume(0.0f, 0.0f);
                    mMediaPlayer.setOnPreparedListener(this);
                    mMediaPlayer.prepareAsync();
                }
            } catch (IOException e) {
                Log.e("video_path", "cannot play " + path, e);
            }
        }

        public void release_player() {
            if (mMediaPlayer != null) {
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            is_prepare = true;
            if ( mp != null && is_prepare)
                mp.start();
        }
    }

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    public static void setToWallPaper(Context context) {
        try {
            // An IOException from clearWallpaper is only logged, so the chooser still opens.
            context.clearWallpaper();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context, Niyati_VideoLiveWallpaper.class));
        context.startActivity(intent);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        pref = getSharedPreferences("Edge_Light", MODE_PRIVATE);
        editor = pref.edit();
        path =pref.getString("video_path",null);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Frees the shared player when the service ends, using the same steps as the engine's
        // release_player.
        release_player1();
    }



        private void release_player1() {
            if (mMediaPlayer != null) {
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
}
