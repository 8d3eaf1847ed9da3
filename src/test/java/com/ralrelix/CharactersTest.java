/*
 * Opens the characters screen from the main activity and taps the second character's round button.
 * It checks the clips popup that button shows, then taps a clip and checks playback on the shared
 * SoundHelper player. Content comes from the stub server started for the test.
 */
package com.ralrelix;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralrelix.activity.MainActivity;
import com.ralrelix.controller.SoundHelper;
import com.ralrelix.host.AppHost;
import com.ralrelix.host.AppTest;
import com.ralrelix.ui.CircleButton;

import org.junit.Test;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One round button per character, a popup with that character's clips, a tap plays one. */
@RunWith(RobolectricTestRunner.class)
public class CharactersTest extends AppTest {

    @Test
    public void characterButtonOpensItsClipsAndPlaysOne() throws Exception {
        server = AppHost.startServer(AppHost.content(folder.getRoot()));
        MainActivity main = AppHost.launchMain().get();
        main.changeToFragment("MENU_ACTION_PERSONAGGI");
        // Settling lets pending work finish before the grid is read.
        AppHost.settle();

        ViewGroup grid = main.findViewById(R.id.personButtonContainer);
        // The stub content has two characters, one cell each.
        assertEquals(2, grid.getChildCount());
        CircleButton second = grid.getChildAt(1).findViewById(R.id.btnTest);
        second.performClick();
        AppHost.settle();

        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // The popup lists the character's name first, then its clip titles in order.
        assertEquals(Arrays.asList("The Commentator", "Goooal!", "What a save"), AppHost.texts(popup.getWindow().getDecorView()));

        ListView clips = popup.findViewById(R.id.imageSound);
        clips.getChildAt(1).performClick();
        AppHost.settle();
        MediaPlayer mp = SoundHelper.getInstance().getMediaPlayer();
        assertTrue(mp.isPlaying());
        // The second clip's file is served from the stub server's media path, so the expected
        // source is built from the server's base URL.
        assertEquals(DataSource.toDataSource(main, Uri.parse(server.getBaseUrl() + "/media/tone_8.wav")), shadowOf(mp).getDataSource());
        ImageView icon = clips.getChildAt(1).findViewById(R.id.personaggiAudioPlayPause);
        // While playing, the row's icon switches to the pause drawable.
        assertEquals(R.drawable.ic_pause_black_24dp, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
