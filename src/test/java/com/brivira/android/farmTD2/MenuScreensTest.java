/*
 * Exercises TNTnew's menu screens through their real buttons and dialogs: scores, settings, about
 * and help, quit, and the update notice. State crosses activity instances only through the
 * "TNTnew" shared preferences, which tests seed before startMenu or read back by starting a second
 * TNTnew. Dialogs are reached through ShadowAlertDialog's latest dialog, so a click has to follow
 * directly after the action that opened that dialog.
 */
package com.brivira.android.farmTD2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

	private static String text(TNTnew game, int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	private static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void scoresShowTheRunsThatGameOverEntered() {
		// an empty slot saved by an earlier run comes back from the file as a new string
		RuntimeEnvironment.getApplication().getSharedPreferences("TNTnew", 0).edit()
				.putString("hiScore3_0", new String("")).commit();
		TNTnew game = GameTestSupport.startMenu();
		GameTestSupport.tap(game, game.findViewById(R.id.new_game_button));
		GameTestSupport.tap(game, game.findViewById(R.id.map_center_button));
		// Each run is handed synchronously to gameHandler as a key-14 message whose text is a
		// comma-separated record; for "1500,7,3,1" the first field becomes the last score and the
		// second its difficulty, as the asserts below show.
		for (String run : new String[] {"900,2,4,0", "1500,7,3,1"}) {
			Message msg = game.gameHandler.obtainMessage();
			Bundle data = new Bundle();
			data.putInt("key", 14);
			data.putString("text", run);
			msg.setData(data);
			game.gameHandler.handleMessage(msg);
		}
		// The in-level menu dialog's positive button leads back to the main menu, where
		// score_button lives.
		GameTestSupport.tap(game, game.findViewById(R.id.menu_button));
		GameTestSupport.click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		GameTestSupport.tap(game, game.findViewById(R.id.score_button));
		String scores = text(game, R.id.score);
		// 1500 was entered after 900 yet must come first, so the list is ordered by score, not by
		// entry.
		assertTrue(scores, scores.indexOf("1500") < scores.indexOf("900"));
		// After the header come ranks 1 and 2 and then an empty line, so the seeded empty slot
		// appears as a blank third row.
		assertTrue(text(game, R.id.score_ranking).startsWith(
				game.getString(R.string.order_text) + "\n1\n2\n\n"));
		assertEquals("积分:1500", text(game, R.id.score_last));
		assertEquals("难度:7", text(game, R.id.score_last_difficulty));
	}

	@Test
	public void settingsToggleSoundAndMusicAndStayAfterRestart() {
		GameTestSupport.hostMedia();
		// The controller is kept so this activity can go through pause, stop and destroy like a
		// real restart before a fresh TNTnew reads the settings back.
		ActivityController<TNTnew> run = Robolectric.buildActivity(TNTnew.class).setup();
		TNTnew game = run.get();
		GameTestSupport.tap(game, game.findViewById(R.id.settings_button));
		GameTestSupport.tap(game, game.findViewById(R.id.sound_effects_button));
		GameTestSupport.tap(game, game.findViewById(R.id.sound_music_button));
		// Music is tapped twice so it ends back on; only the effects toggle should come back off.
		GameTestSupport.tap(game, game.findViewById(R.id.sound_music_button));
		assertEquals(game.getString(R.string.off), text(game, R.id.sound_effects_button));
		assertEquals(game.getString(R.string.on), text(game, R.id.sound_music_button));
		// Back from settings returns to the main menu, which is why new_game_button can be found
		// again.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(game.findViewById(R.id.new_game_button) != null);
		run.pause().stop().destroy();

		TNTnew again = GameTestSupport.startMenu();
		GameTestSupport.tap(again, again.findViewById(R.id.settings_button));
		assertEquals(again.getString(R.string.off), text(again, R.id.sound_effects_button));
		assertEquals(again.getString(R.string.on), text(again, R.id.sound_music_button));
	}

	@Test
	public void aboutShowsVersionNameAndHelpOpensTutorial() {
		TNTnew game = GameTestSupport.startMenu();
		GameTestSupport.tap(game, game.findViewById(R.id.about_button));
		assertEquals("版本号：1.0", text(game, R.id.vsersionname));
		game.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		GameTestSupport.tap(game, game.findViewById(R.id.info_help_button));
		// On the help screen the tutorial button ends the app, which GameTestSupport.exits must
		// report; the activity it started is then TeachActivity.
		assertTrue(GameTestSupport.exits(
				() -> GameTestSupport.tap(game, game.findViewById(R.id.help_teach))));
		assertEquals(TeachActivity.class.getName(),
				shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		assertTrue(game.isFinishing());
	}

	@Test
	public void quitAsksFirstAndOkSavesTheSettingsAndEndsTheApp() {
		TNTnew game = GameTestSupport.startMenu();
		// Back on the main menu opens the quit dialog; its negative button must leave the activity
		// running.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		AlertDialog dialog = latestDialog();
		assertEquals(game.getString(R.string.quit_title),
				shadowOf(dialog).getTitle().toString());
		GameTestSupport.click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(game.isFinishing());
		// the settings changed since the last save are kept by the quit button's exit
		GameTestSupport.tap(game, game.findViewById(R.id.settings_button));
		GameTestSupport.tap(game, game.findViewById(R.id.sound_effects_button));
		GameTestSupport.tap(game, game.findViewById(R.id.sound_music_button));
		game.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// The quit button builds a new dialog instead of reusing the one dismissed above.
		GameTestSupport.tap(game, game.findViewById(R.id.quitgame_button));
		AlertDialog again = latestDialog();
		assertTrue(again != dialog && again.isShowing());
		// Its positive button ends the app; the next startMenu reading both toggles as off shows
		// that the settings were written during that exit.
		assertTrue(GameTestSupport.exits(
				() -> GameTestSupport.click(again, DialogInterface.BUTTON_POSITIVE)));
		assertTrue(game.isFinishing());

		TNTnew next = GameTestSupport.startMenu();
		GameTestSupport.tap(next, next.findViewById(R.id.settings_button));
		assertEquals(next.getString(R.string.off), text(next, R.id.sound_effects_button));
		assertEquals(next.getString(R.string.off), text(next, R.id.sound_music_button));
	}

	@Test
	public void updateNoticeOpensTheSavedAddress() {
		// Seeding update, upversion, upmemo and upurl before the menu starts is enough for the
		// notice to appear at once, with upmemo as its message.
		RuntimeEnvironment.getApplication().getSharedPreferences("TNTnew", 0).edit()
				.putString("update", "y").putInt("upversion", 99)
				.putString("upmemo", "新版本").putString("upurl", "http://127.0.0.1/farm.apk")
				.commit();
		TNTnew game = GameTestSupport.startMenu();
		AlertDialog dialog = latestDialog();
		assertEquals("新版本", shadowOf(dialog).getMessage().toString());
		assertTrue(GameTestSupport.exits(
				() -> GameTestSupport.click(dialog, DialogInterface.BUTTON_POSITIVE)));
		// Confirming the notice ends the app and starts an ACTION_VIEW intent whose data is the
		// saved upurl.
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/farm.apk", view.getDataString());
	}
}
