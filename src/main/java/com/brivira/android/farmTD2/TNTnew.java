/*
 * Runs a tower-defense game's whole front end from one activity: the main menu, map and difficulty
 * picker, running game, upgrade screens, score table, settings, info, about and shop. Each show
 * method swaps the content view, binds that layout's widgets into shared fields and sets
 * screenState, and onTouch uses screenState to pick which comparisons to run, so widget fields
 * only mean something for the current layout. The renderer inside TNTView sends Messages whose
 * key, viz and text bundle entries handleMessage turns into HUD updates, trophies, high scores,
 * sounds and music. Progress is loaded from SharedPreferences in onResume and written back by
 * saveAll. Purchases go through paymentManager, and redeemCode exchanges codes over HTTP.
 */
package com.brivira.android.farmTD2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import com.pellatra.purchase.PurchaseDialog;
import com.iap.PurchaseManager;
import com.pay.egame.ToolPayHelper;
import com.pay.sdk.channel.ChannelInfo;
import com.pellatra.stats.AnalyticsHelper;

public class TNTnew extends Activity implements View.OnClickListener, View.OnTouchListener {
	/**
	 * Editor on gamePrefs, created once in onCreate and shared by redeemCode, startGame and every
	 * payment call; it stays null until onCreate has run.
	 */
	static SharedPreferences.Editor prefsEditor;

	/**
	 * Activity-private preferences holding trophies, upgrades, completed levels, scores, item
	 * counts and coins. The field is static so getPreference and savePayFlag can reach it without
	 * an instance, but it is only assigned in onCreate.
	 */
	public static SharedPreferences gamePrefs;
	/**
	 * Opened in multi-process mode; holds the "isctjh" unlock flag that markGameJh writes and the
	 * map picker reads.
	 */
	public static SharedPreferences mainPrefs;
	private SoundPool soundPool;
	/**
	 * SoundPool ids, zero until startGame loads the clips; startGame uses gunSoundId == 0 as its
	 * "not loaded yet" test, and handleMessage key 15 compares incoming ids against these to
	 * throttle each clip.
	 */
	protected int gunSoundId;
	protected int artillerySoundId;
	protected int missileSoundId;
	protected int blastSoundId;
	protected int explodeSoundId;
	Resources resources;

	/**
	 * Cached once in onCreate so handleMessage keys 1 and 2 can swap the speed and pause icons
	 * without reloading resources on every message.
	 */
	private Drawable pauseDrawable;
	private Drawable playDrawable;
	private Drawable fastDrawable;
	private Drawable fasterDrawable;
	private Drawable fastestDrawable;

	private Button payDjButton;
	private Button newGameButton;
	private Button resumeButton;
	private Button scoreButton;
	private Button upgradeButton;
	private Button infoHelpButton;
	private Button settingsButton;
	private Button aboutButton;
	private Button exchangeButton;
	private Button quitGameButton;
	private Button soundEffectsButton;
	private Button soundMusicButton;
	private Button backButton;
	private Button tilemap2Button;
	private Button tilemap3Button;
	private Button tilemap4Button;
	private Button tilemap5Button;
	private Button tilemap6Button;
	private Button helpTeachButton;

	/**
	 * HUD controls of the game layout; startGame binds them, and showUpgradeMenu later rebinds the
	 * four turret buttons to the upgrade layout's buttons.
	 */
	protected Button menuButton;
	protected Button speedButton;
	protected Button pauseButton;

	protected Button paybishaButton;
	public Button mapLeftButton;
	public Button mapRightButton;
	public Button mapCenterButton;
	protected Button cancelButton;
	protected Button acceptButton;
	protected Button upgradeDeleteButton;
	protected Button upgrade2Button;
	protected Button upgrade3Button;
	protected Button upgradeCancelButton;
	protected Button machinegunButton;
	private Button mainMenuButton;
	protected Button cannonButton;
	protected Button missileButton;
	protected Button laserButton;
	protected ImageView allSlowImage;
	public TextView allSlowTotal;
	public ImageView allShaImage;
	public TextView allShaTotal;
	public LinearLayout suoLevelLayout;
	public LinearLayout levelLeftLayout;
	public LinearLayout levelCenterLayout;
	public LinearLayout levelRightLayout;
	protected ImageView machinegunImage;
	protected ImageView trophyImage;
	public TextView trophyTotalText;
	protected ImageView cannonImage;
	protected ImageView missileImage;
	protected ImageView laserImage;
	protected ImageView speedIcon;
	protected ImageView pauseIcon;
	protected TextView overlay;
	protected TextView score;
	protected TextView escapes;
	protected TextView cash;
	protected TextView machinegunPrice;
	protected TextView cannonPrice;
	protected TextView missilePrice;
	protected TextView laserPrice;
	protected TextView upgradeDeletePriceText;
	protected TextView upgrade2PriceText;
	protected TextView upgrade3PriceText;
	protected TextView trophy;
	protected TextView level;
	protected TextView difficulty;
	protected FrameLayout menuFrame;
	protected LinearLayout sideMenuFrame;
	protected FrameLayout placementFrame;
	protected LinearLayout upgradeFrame;
	protected LinearLayout upgrade2Frame;
	protected LinearLayout upgrade3Frame;
	protected Handler gameHandler;
	Handler messageHandler;

	public TNTView tntView;
	public MediaPlayer mediaPlayer;

	private TextView map1TrophyCount;
	private Button difficultyUpButton;
	private Button difficultyDownButton;

	/**
	 * Music and sound switches, loaded in onResume (default true), toggled on the settings screen
	 * and saved by saveAll.
	 */
	public boolean musicOn;
	private boolean soundOn;
	private boolean soundsDisabled;

	private Button upgradeAButton;

	/**
	 * Coin balance stored under "capMoney". Throughout the screens a balance of 20 or more sends a
	 * shortfall to paymentManager.showExchangeDialog, while anything lower goes to
	 * paymentManager.pay.
	 */
	public int capMoney;

	private Button upgradeBButton;
	private TextView difficultyText;

	/**
	 * Completion flags indexed [map 0..6][difficulty 0..10][level 0..300]. saveAll and onResume
	 * persist only difficulties 1..10 and levels 1..100.
	 */
	private boolean[][][] levelCompleted;
	/**
	 * Trophies earned per map and difficulty: each completed level adds 1 at difficulty 1..2, 2 at
	 * 3..8 and 3 at 9..10. onResume recomputes it from levelCompleted with the same rule, so the
	 * two must stay in step.
	 */
	private int[][] levelStars;
	/**
	 * Ten high-score rows of {map name, level, difficulty, score} strings, kept in descending
	 * score order by handleMessage key 14; an empty map name or score marks an unused row.
	 */
	private String[][] hiScores;
	// 最后的积分
	private String[] lastScores;

	/**
	 * Result text written by payment code and shown by onActivityResult.
	 */
	public static String payResultText;
	private TextView payResultTextView;

	/**
	 * Which screen is showing; onTouch, onKeyDown and onClick branch on it. Besides the named
	 * constants, 10 is the about screen and onClick also tests for 8.
	 */
	private int screenState;

	private static final int MAIN_MENU = 0, GAME_RUNNING = 1, LEVEL_MENU = 2,
			UPGRADE_MENU = 3, SCORE_MENU = 4, INFO_MENU = 5, SETTINGS_MENU = 6,
			UPGRADE2_MENU = 7, PAYDJ_MENU = 12;

	/**
	 * Upgrade subject on the upgrade2 screen: 0..3 are the four turret types, 4 is the economy
	 * page (interest rate and start cash).
	 */
	protected int upgradeIndex;

	/**
	 * Persistent upgrade levels per subject. Entries 0..3 of A index the damage tables (cap 6);
	 * entry 4 of A indexes GameEngine.interestRates (cap 4). B entries index range, speed,
	 * air-damage or start-cash tables (cap 4).
	 */
	protected int[] turretUpgradeA;
	protected int[] turretUpgradeB;

	private FrameLayout interestButtonLayout;
	private FrameLayout turretButtonLayout;
	private ImageView turretImage;
	private ImageView turretBaseImage;

	/**
	 * Together with placingTurret this encodes the in-game touch mode: selectedTurret set with
	 * placingTurret false means a newly bought turret is being dragged; placingTurret true means
	 * the upgrade panel is open for an existing turret.
	 */
	private Turret selectedTurret;
	private boolean placingTurret;
	LinearLayout upgradeFrameLayout;

	FrameLayout slideoutLayout;
	private ImageView slideoutImage;

	private TextView completedLevelText;
	private TextView interestText;
	private TextView trophiesEarnedText;
	private TextView nextLevelText;

	public int mapIndex;
	public TextView mapNameText;

	public int mapTrophyCount;
	private int newGameDifficulty;

	/**
	 * Computed in onTouchEvent when the upgrade panel opens for a turret and spent by the panel
	 * buttons in handleGameTouch, so they always refer to the turret currently in selectedTurret.
	 */
	private int sellPrice;
	private int upgradeCostB;
	private int upgradeCostC;

	private ImageView starA1Image;
	private ImageView starA2Image;
	private ImageView starA3Image;
	private ImageView starA4Image;
	private ImageView starA5Image;
	private ImageView starA6Image;
	private ImageView starB1Image;
	private ImageView starB2Image;
	private ImageView starB3Image;
	private ImageView starB4Image;

	private TextView upgradeATextA;
	private TextView upgradeATextB;
	private TextView upgradeBTextA;
	private TextView upgradeBTextB;

	private TextView upgrade2Text;

	public ImageView piaoxueImage;

	private TextView scoreLastLevelText;
	private TextView scoreLastDifficultyText;
	private TextView scoreLastMapText;
	private TextView scoreLastText;

	private TextView scoreRankingText;
	private TextView scoreMapText;
	private TextView scoreLevelText;
	private TextView scoreDifficultyText;

	public ImageView jiangbei0Image;
	public ImageView jiangbei1Image;
	public ImageView jiangbei2Image;

	public TextView versionText;

	/**
	 * System.nanoTime stamps of the last time each clip played, used by handleMessage key 15 to
	 * drop repeats closer than 100 ms.
	 */
	private long gunLastPlay;
	private long artilleryLastPlay;
	private long missileLastPlay;
	private long blastLastPlay;
	private long explodeLastPlay;

	private int backgroundMusicId;

	/**
	 * Set by handleMessage key 11; while true, onClick ignores both skill images.
	 */
	public boolean bossWaveActive;
	/**
	 * Slow skill state: handleMessage keeps calling renderer.resume while it is set and clears it,
	 * slowActive and Enemy.instance.frozen once 5000 ms have passed since slowLastTime.
	 */
	public boolean slowWaveActive;
	public long slowStartTime;
	public long slowLastTime;

	public static boolean slowActive;

	public int slowCount = 0;
	public int bishaCount = 0;

	/**
	 * Kill-skill state: handleMessage restores the skill image and clears bishaActive once 1500 ms
	 * have passed since bishaLastTime.
	 */
	public static boolean bishaActive;
	public static boolean bishaRunning;
	public long bishaStartTime;
	public long bishaLastTime;

	/**
	 * Coins waiting to be credited; addPendingCoins and onActivityResult move them into totalCoins
	 * and reset this to zero.
	 */
	public static int pendingCoins;
	private int totalCoins;

	/**
	 * Trophy balance spent on upgrades; trophyTotalSaved keeps the value read in onResume.
	 */
	public int trophyTotal;
	public int trophyTotalSaved;
	int trophyTotalField;

	boolean menuShown;
	boolean quitDialogShown;
	boolean pausedFlag;

	/**
	 * Time of the last skill confirmation dialog; onClick shows at most one dialog per skill every
	 * 2500 ms.
	 */
	long allSlowCooldownStart;
	long allShaCooldownStart;

	public Vibrator vibratorService = null;

	/**
	 * Set in the constructor so static code and handleMessage can reach the live activity through
	 * TNTnew.instance.
	 */
	public static TNTnew instance;

	public static AnalyticsHelper payManager;
	protected Button cashPaysButton;
	protected TextView totalCashPayText;
	protected Button paycashButton;
	protected Button paytrophyButton;
	protected Button payyanshiButton;

	/**
	 * Taken at the start of redeemCode so the catch and finally blocks can tell a quick failure
	 * from a timeout.
	 */
	long connectStartTime;
	HttpClient httpClient;
	HttpGet httpGet;
	/**
	 * Milliseconds, applied to both the connect and the socket timeout in redeemCode.
	 */
	int connectTimeout = 8000;
	String payCodeUrl = "http://pay.example/androidpay/payCode.jsp";

	// 支付
	PaymentManager paymentManager;
	/**
	 * Copy of the "ispay" preference, reloaded in startGame and reloadPayFlag.
	 */
	public int payFlag;
	/**
	 * Copy of "isctjh" from mainPrefs; 1000 is the value markGameJh writes, and it unlocks maps
	 * with index 3 and above.
	 */
	public int unlockFlag;
	public Handler uiHandlerField = new GameUiHandler(this);
	/**
	 * uiUpdater is posted once on this handler at the end of onCreate's setup.
	 */
	final Handler uiHandler = new Handler();
	final Runnable uiUpdater = new TntRetryTask(this);

	/**
	 * Becomes true in startGame; upgrade purchases on the upgrade2 screen are refused with
	 * showUpgradeWarning until it is set.
	 */
	public boolean startedFlag = false;

	/**
	 * Publishes this object as TNTnew.instance and creates messageHandler at construction time,
	 * before onCreate runs.
	 */
	public TNTnew() {
		instance = this;
		messageHandler = new GameMessageHandler(this);
	}

	/**
	 * Reads a string from gamePrefs; callable only after onCreate has assigned gamePrefs.
	 */
	public static String getPreference(String name, String defValue) {
		return gamePrefs.getString(name, defValue);
	}

	/**
	 * Writes the "ispay" flag and commits immediately so it survives a crash or process exit.
	 */
	public static void savePayFlag(int flag) {
		SharedPreferences.Editor editor = gamePrefs.edit();
		if (gamePrefs != null) {
			editor.putInt("ispay", flag);
			editor.commit();
		}
	}

	// 恢复对话框的 mShowing 标志，使其可以正常关闭
	private static void allowDialogDismiss(DialogInterface dialog) {
		try {
			// Looks the field up on the dialog class's direct superclass; any reflection failure
			// is only printed and the dialog is left as it was.
			Field showingField = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			showingField.setAccessible(true);
			showingField.set(dialog, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void hideUpgradeFrameLayout() {
		upgradeFrameLayout.setVisibility(View.INVISIBLE);
	}

	// 向服务器兑换金币或激活码
	void redeemCode(String code, Context context, DialogInterface dialog) {
		// A new client is built for every call and shut down in finally, so nothing is shared
		// between redemptions.
		httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter("http.connection.timeout", connectTimeout);
		httpClient.getParams().setParameter("http.socket.timeout", connectTimeout);
		// Start time is taken before the request so elapsed time can be compared against
		// connectTimeout in the catch and finally blocks.
		connectStartTime = System.currentTimeMillis();
		try {
			// Query carries appid, gameid, the URL-encoded code and a fixed game name; encoding
			// keeps spaces and symbols in the code from breaking the query, for example "ab c" is
			// sent as "ab+c".
			httpGet = new HttpGet(payCodeUrl + "?appid=" + LogActivity.appId + "&gameid=" + LogActivity.channelKey
					+ "&paycode=" + URLEncoder.encode(String.valueOf(code), "UTF-8") + "&gamename=farmtd2");
			// Blocks until the server answers or a timeout fires; a null entity shows no message
			// at all.
			HttpEntity entity = httpClient.execute(httpGet).getEntity();
			if (entity != null) {
				String body = EntityUtils.toString(entity);
				try {
					// Expected body is a JSON object whose "paycode" array holds the reward name
					// at 0, the amount as a numeric string at 1 and the reward type at 3. A
					// missing key, a short array or a non-numeric amount throws into the inner
					// catch and shows the access-error toast.
					JSONArray payCode = new JSONObject(body).getJSONArray("paycode");
					if (payCode.length() > 0) {
						String rewardName = payCode.getString(0);
						int amount = Integer.parseInt(payCode.getString(1));
						payCode.getString(2);
						String rewardType = payCode.getString(3);
						// "cash" only adds coins; capMoney is committed before the toast so the
						// credit is kept even if the UI goes away.
						if (rewardType.equals("cash")) {
							capMoney += amount;
							prefsEditor.putInt("capMoney", capMoney);
							prefsEditor.commit();
							allowDialogDismiss(dialog);
							Toast.makeText(context, "恭喜您,您已成功兑换" + amount + "金币", Toast.LENGTH_SHORT).show();
						} else if (rewardType.equals("game_jh")) {
							// Unlock rewards set the isctjh flag in mainPrefs and still add the
							// amount, which may be zero.
							markGameJh();
							capMoney += amount;
							prefsEditor.putInt("capMoney", capMoney);
							prefsEditor.commit();
							allowDialogDismiss(dialog);
							Toast.makeText(context, "恭喜您,您已成功兑换" + rewardName, Toast.LENGTH_SHORT).show();
						} else if (rewardType.equals("game_jh_cash")) {
							markGameJh();
							capMoney += amount;
							prefsEditor.putInt("capMoney", capMoney);
							prefsEditor.commit();
							// The amount only changes the wording: zero or less omits the coin
							// part of the message.
							if (amount <= 0) {
								Toast.makeText(context, "恭喜您,您已成功兑换全部赛道解锁道具.", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(context, "恭喜您,您已成功兑换全部赛道解锁道具.并获得" + amount + "金币",
										Toast.LENGTH_SHORT).show();
							}
							allowDialogDismiss(dialog);
						} else {
							Toast.makeText(context, "兑换码无效,请重新输入兑换码.", Toast.LENGTH_SHORT).show();
						}
					} else {
						// the server answers an unknown code with an empty array
						Toast.makeText(context, "兑换码无效,请重新输入兑换码.", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(context, "兑换访问出错,请稍候再试或与客服联系.", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			// Exceptions within 8000 ms are reported as connection failures; later ones are left
			// to the timeout toast in finally. For example, a failure after 3000 ms shows only the
			// connection message, one after 8200 ms only the timeout message.
			if (System.currentTimeMillis() - connectStartTime < connectTimeout) {
				Toast.makeText(context, "连接兑换服务器失败,请检查您的网络或稍候再试.", Toast.LENGTH_SHORT).show();
			}
			e.printStackTrace();
			return;
		} finally {
			// Runs on every path, including success and the early return above, so the timeout
			// toast depends only on elapsed time.
			if (System.currentTimeMillis() - connectStartTime >= connectTimeout) {
				Toast.makeText(context, " 连接服务器超时,请检查您的网络或稍候再试.", Toast.LENGTH_SHORT).show();
			}
			// Releases the per-call client's connections; the next redemption builds a new client.
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Handles messages from the renderer. Before dispatching it checks skill timers, so skills
	 * expire only when some message arrives. Bundle "key" selects the action, "viz" is a View
	 * visibility constant and "text" carries the payload; a missing key reads as 0 and matches no
	 * case.
	 */
	public final void handleMessage(Message msg) {
		int key, vizState;
		String msgText;
		if (bishaActive) {
			// 1500 ms after bishaLastTime the kill skill ends and its image is restored.
			if ((System.currentTimeMillis() - TNTnew.instance.bishaLastTime) >= 1500) {
				bishaLastTime = System.currentTimeMillis();
				this.allShaImage.setBackgroundDrawable(resources
						.getDrawable(R.drawable.bisha));
				bishaActive = false;
			}
		}

		if (slowWaveActive) {
			// While the slow wave is on, the renderer is resumed on every message.
			tntView.renderer.resume();
			// 5000 ms after slowLastTime the slow effect ends: the image is restored and both slow
			// flags and the enemy freeze flag are cleared.
			if ((System.currentTimeMillis() - slowLastTime) >= 5000) {
				slowLastTime = System.currentTimeMillis();
				TNTnew.instance.allSlowImage.setBackgroundDrawable(resources
						.getDrawable(R.drawable.yanshi));
				slowWaveActive = false;
				slowActive = false;
				Enemy.instance.frozen = false;
			}
		}
		key = msg.getData().getInt("key");
		vizState = msg.getData().getInt("viz");
		msgText = msg.getData().getString("text");
		switch (key) {
		case 1:
			// Any text other than "fastest" or "faster" shows the normal-speed icon.
			if (msgText.equals("fastest")) {
				speedIcon.setBackgroundDrawable(fastestDrawable);
			} else if (msgText.equals("faster")) {
				speedIcon.setBackgroundDrawable(fasterDrawable);
			} else {
				speedIcon.setBackgroundDrawable(fastDrawable);
			}
			break;
		case 2:
			// "false" means the game is not paused, so the pause icon is shown; any other text
			// shows the play icon.
			if (msgText.equals("false")) {
				pauseIcon.setBackgroundDrawable(pauseDrawable);
			} else {
				pauseIcon.setBackgroundDrawable(playDrawable);
			}
			break;
		case 3:
			// Keys 3 and 5..9 all copy visibility and text into one HUD label each.
			overlay.setVisibility(vizState);
			overlay.setText(msgText);
			break;

		case 5:
			score.setVisibility(vizState);
			score.setText(msgText);
			break;
		case 6:
			escapes.setVisibility(vizState);
			escapes.setText(msgText);
			break;
		case 7:
			cash.setVisibility(vizState);
			cash.setText(msgText);
			break;
		case 8:
			level.setVisibility(vizState);
			level.setText(msgText);
			break;
		case 9:
			difficulty.setVisibility(vizState);
			difficulty.setText(msgText);
			break;
		case 10: {
			// Key 10 means a level was completed; text holds the level number. Levels above 300
			// would index past levelCompleted, so they skip the bookkeeping and the panel shows
			// zero trophies.
			int currentLevel = Integer.parseInt(msgText.trim());
			if (currentLevel <= 300) {
				levelCompleted[tntView.renderer.map][tntView.renderer.difficulty][currentLevel] = true;

				// Trophies per level: difficulty 1..2 gives 1, 3..8 gives 2, 9 and up gives 3. For
				// example, level 12 at difficulty 5 marks [map][5][12], adds 2 to levelStars and 2
				// to trophyTotal.
				levelStars[tntView.renderer.map][tntView.renderer.difficulty] += ((tntView.renderer.difficulty <= 2) ? 1
						: (tntView.renderer.difficulty >= 9) ? 3 : 2);
				if (tntView.renderer.difficulty <= 2) {
					trophyTotal += 1;
				} else if (tntView.renderer.difficulty < 9) {
					trophyTotal += 2;
				} else {
					trophyTotal += 3;
				}
				this.trophy.setText("" + trophyTotal);
				showLevelComplete(currentLevel, tntView.renderer.cash,
						tntView.renderer.difficulty, true);
			} else {
				showLevelComplete(currentLevel, tntView.renderer.cash, tntView.renderer.difficulty, false);
			}
			break;
		}
		case 11: {
			bossWaveActive = true;
			// Key 11 sets bossWaveActive, which blocks the skill buttons in onClick, and shows the
			// panel with no trophies.
			int defeatedBy = Integer.parseInt(msgText.trim());
			showLevelComplete(defeatedBy, tntView.renderer.cash, tntView.renderer.difficulty, false);
			break;
		}
		// 金币
		case 12: {
			// Key 12 carries the current cash; the label reads the cash string followed by ":$"
			// and the amount.
			int cashL = Integer.parseInt(msgText.trim());
			cash.setText(new StringBuilder()
					.append(resources.getString(R.string.cash)).append(":$")
					.append(cashL).toString());
			// Thresholds 250, 1500, 2000 and 6000 are the buy prices charged in handleGameTouch.
			// Affordable icons get full alpha and white prices, others alpha 64 and black. With
			// 1800 cash the machine gun and cannon light up while missile and laser stay dimmed.
			if (cashL >= 250) {
				machinegunImage.setAlpha(255);
				machinegunPrice.setTextColor(Color.WHITE);
			} else {
				machinegunImage.setAlpha(64);
				machinegunPrice.setTextColor(Color.BLACK);
			}

			if (cashL >= 1500) {
				cannonImage.setAlpha(255);
				cannonPrice.setTextColor(Color.WHITE);
			} else {
				cannonImage.setAlpha(64);
				cannonPrice.setTextColor(Color.BLACK);
			}

			if (cashL >= 2000) {
				missileImage.setAlpha(255);
				missilePrice.setTextColor(Color.WHITE);
			} else {
				missileImage.setAlpha(64);
				missilePrice.setTextColor(Color.BLACK);
			}

			if (cashL >= 6000) {
				laserImage.setAlpha(255);
				laserPrice.setTextColor(Color.WHITE);
			} else {
				laserImage.setAlpha(64);
				laserPrice.setTextColor(Color.BLACK);
			}

			// While the upgrade panel is open, prices turn black once affordable; they only turn
			// red in onTouchEvent when the panel opens. The thresholds equal the costs computed
			// there: with base price p, tier 1 turrets upgrade for 2p and 6p and tier 2 for 4p.
			// For a cannon (p = 1500) that is 3000, 9000 and 6000.
			if (placingTurret) {
				switch (selectedTurret.type) {
				case 0:
					if (selectedTurret.tier == 1) {
						if (cashL >= 500) {
							upgrade2PriceText.setTextColor(Color.BLACK);
						}
						if (cashL >= 1500) {
							upgrade3PriceText.setTextColor(Color.BLACK);
						}
					} else if ((selectedTurret.tier == 2) && cashL >= 1000) {
						upgrade3PriceText.setTextColor(Color.BLACK);
					}
					break;
				case 1:
					if (selectedTurret.tier == 1) {
						if (cashL >= 3000) {
							upgrade2PriceText.setTextColor(Color.BLACK);
						}
						if (cashL >= 9000) {
							upgrade3PriceText.setTextColor(Color.BLACK);
						}
					} else if ((selectedTurret.tier == 2) && (cashL >= 6000)) {
						upgrade3PriceText.setTextColor(Color.BLACK);
					}
					break;
				case 2:
					if (selectedTurret.tier == 1) {
						if (cashL >= 4000) {
							upgrade2PriceText.setTextColor(Color.BLACK);
						}
						if (cashL >= 12000) {
							upgrade3PriceText.setTextColor(Color.BLACK);
						}
					} else if ((selectedTurret.tier == 2) && (cashL >= 8000)) {
						upgrade3PriceText.setTextColor(Color.BLACK);
					}
					break;
				case 3:
					if (selectedTurret.tier == 1) {
						if (cashL >= 12000) {
							upgrade2PriceText.setTextColor(Color.BLACK);
						}
						if (cashL >= 36000) {
							upgrade3PriceText.setTextColor(Color.BLACK);
						}
					} else if ((selectedTurret.tier == 2) && (cashL >= 24000)) {
						upgrade3PriceText.setTextColor(Color.BLACK);
					}
					break;
				}
			}
			break;
		}
		case 13: {
			// Key 13 saves renderer state and jumps to the score screen; the number in the text is
			// parsed but not used.
			Integer.parseInt(msgText.trim());
			SharedPreferences.Editor editor = gamePrefs.edit();
			if (tntView != null) {
				tntView.renderer.saveState(editor);
			}
			showScoreScreen();
			break;
		}
		// 最后的积分
		case 14: {
			String[] mapNames = new String[7];
			// Text is "score,difficulty,level,map". For example, "5400,3,17,2" gives lastScores of
			// map 2's title, "回合:17", "难度:3" and "积分:5400". The map index must be 0..6 to fit
			// mapNames.
			String[] msgParts = msgText.split(",");
			int finalScore = Integer.parseInt(msgParts[0]);
			int winDifficulty = Integer.parseInt(msgParts[1]);
			int matchLevel = Integer.parseInt(msgParts[2]);
			int gameMapIndex = Integer.parseInt(msgParts[3]);
			if (gamePrefs != null) {
				SharedPreferences.Editor editor = gamePrefs.edit();
				tntView.renderer.saveState(editor);
			}
			mapNames[0] = resources.getString(R.string.map0_title);
			mapNames[1] = resources.getString(R.string.map1_title);
			mapNames[2] = resources.getString(R.string.map2_title);
			mapNames[3] = resources.getString(R.string.map3_title);
			mapNames[4] = resources.getString(R.string.map4_title);
			mapNames[5] = resources.getString(R.string.map5_title);
			mapNames[6] = resources.getString(R.string.map6_title);

			lastScores[0] = mapNames[gameMapIndex];
			lastScores[1] = "回合:" + matchLevel;
			lastScores[2] = "难度:" + winDifficulty;
			lastScores[3] = "积分:" + finalScore;
			// Walks past filled rows whose score is at least the new one, so ties go after
			// existing equal scores. With scores 9000, 5400, 3000 and the rest empty, a new 5400
			// lands at index 2. If all ten rows are filled and not lower, the index reaches 10 and
			// nothing is recorded.
			int scoreIndex = 0;
			while ((scoreIndex < 10)
					&& !hiScores[scoreIndex][3].equals("")
					&& (finalScore <= Integer.parseInt(hiScores[scoreIndex][3]))) {
				scoreIndex++;
			}
			if (scoreIndex != 10) {
				// Shifts rows down from the bottom so nothing is overwritten before it is copied;
				// row 9 falls off the table.
				for (int gameScoreIndex = 9; gameScoreIndex > scoreIndex; gameScoreIndex--) {
					hiScores[gameScoreIndex][0] = hiScores[gameScoreIndex - 1][0];
					hiScores[gameScoreIndex][1] = hiScores[gameScoreIndex - 1][1];
					hiScores[gameScoreIndex][2] = hiScores[gameScoreIndex - 1][2];
					hiScores[gameScoreIndex][3] = hiScores[gameScoreIndex - 1][3];
				}
				hiScores[scoreIndex][0] = mapNames[gameMapIndex];
				hiScores[scoreIndex][1] = matchLevel + "";
				hiScores[scoreIndex][2] = winDifficulty + "";
				hiScores[scoreIndex][3] = finalScore + "";
				// Only a score that enters the table triggers saveAll; otherwise lastScores stay
				// in memory until the next save.
				saveAll();
			}
			break;
		}
		// 播放的声音
		case 15: {
			// Key 15 plays a SoundPool id. Each of the five known clips is dropped if it played
			// less than 100,000,000 ns (100 ms) ago: a gun shot at t and another at t + 60 ms
			// plays once. Other ids play unthrottled.
			int soundId = Integer.parseInt(msgText.trim());
			if (!soundsDisabled && soundOn) {
				long startTime = System.nanoTime();
				long minSilence = 100000000L;
				if (soundId == gunSoundId) {
					if ((startTime - gunLastPlay) < minSilence) {
						// This break leaves the whole switch, so a throttled sound is skipped
						// without touching its timestamp.
						break;
					}
					gunLastPlay = startTime;
				} else if (soundId == artillerySoundId) {
					if ((startTime - artilleryLastPlay) < minSilence) {
						break;
					}
					artilleryLastPlay = startTime;
				} else if (soundId == missileSoundId) {
					if ((startTime - missileLastPlay) < minSilence) {
						break;
					}
					missileLastPlay = startTime;
				} else if (soundId == blastSoundId) {
					if ((startTime - blastLastPlay) < minSilence) {
						break;
					}
					blastLastPlay = startTime;
				} else if (soundId == explodeSoundId) {
					if ((startTime - explodeLastPlay) < minSilence) {
						break;
					}
					explodeLastPlay = startTime;
				}
				// Full volume on both channels, priority 0, no looping, normal rate.
				soundPool.play(soundId, 1.0f, 1.0f, 0, 0,
						1.0f);
			}
			break;
		}
		// 背景音乐
		case 16:
			// Key 16 switches background music only when music is enabled; the id is kept so
			// startGame can replay the same track when a game is resumed.
			if (musicOn) {
				backgroundMusicId = Integer.parseInt(msgText.trim());
				playMusic(backgroundMusicId);
			}
			break;
		case 1313:// 复活
			// Key 1313 lets the renderer start the revive purchase through the same message
			// channel.
			paymentManager.pay("fuhuo", prefsEditor);
			break;
		}
	}

	// 判断是否联网
	public static boolean isNetworkAvailable(Context context) {
		// True only when there is an active network that reports itself connected; any exception
		// from the lookup also yields false.
		try {
			ConnectivityManager ConnectMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = ConnectMgr.getActiveNetworkInfo();
			if ((networkInfo != null) && networkInfo.isConnected()) {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * Builds the in-game screen. It must bind the HUD and wire the renderer before restoring or
	 * starting a map, because the renderer posts messages that handleMessage applies to these
	 * views.
	 */
	private void startGame(boolean newGame, int map) {
		setContentView(R.layout.main);
		screenState = GAME_RUNNING;
		placingTurret = false;
		selectedTurret = null;
		startedFlag = true;
		if (gamePrefs != null) {
			payFlag = gamePrefs.getInt("ispay", 0);
		}
		// A new game resets starting cash to 500, stores it under "cash" and clears "ispay",
		// unless the stored "ispay" equals the value tested here.
		if (payFlag != 3209811 && newGame) {
			GameEngine.preloaded.cash = 500;
			prefsEditor.putInt("cash", GameEngine.preloaded.cash);
			prefsEditor.commit();
			savePayFlag(0);
		}
		menuButton = (Button) findViewById(R.id.menu_button);
		speedButton = (Button) findViewById(R.id.speed_button);
		pauseButton = (Button) findViewById(R.id.pause_button);
		acceptButton = (Button) findViewById(R.id.accept_button);
		cancelButton = (Button) findViewById(R.id.cancel_button);
		machinegunButton = (Button) findViewById(R.id.machinegun_button);
		cannonButton = (Button) findViewById(R.id.cannon_button);
		missileButton = (Button) findViewById(R.id.missile_button);
		laserButton = (Button) findViewById(R.id.laser_button);
		allSlowImage = (ImageView) findViewById(R.id.all_slow);
		allSlowTotal = (TextView) findViewById(R.id.all_slow_total);
		allShaImage = (ImageView) findViewById(R.id.all_sha);
		allShaTotal = (TextView) findViewById(R.id.all_sha_total);
		upgradeDeleteButton = (Button) findViewById(R.id.upgrade_delete_button);
		upgrade2Button = (Button) findViewById(R.id.upgrade2_button);
		upgrade3Button = (Button) findViewById(R.id.upgrade3_button);
		upgradeCancelButton = (Button) findViewById(R.id.upgrade_cancel_button);
		machinegunImage = (ImageView) findViewById(R.id.machinegun_image);
		trophyImage = (ImageView) findViewById(R.id.trophy_image);
		cannonImage = (ImageView) findViewById(R.id.cannon_image);
		missileImage = (ImageView) findViewById(R.id.missile_image);
		laserImage = (ImageView) findViewById(R.id.laser_image);
		speedIcon = (ImageView) findViewById(R.id.speed);
		pauseIcon = (ImageView) findViewById(R.id.pause);
		machinegunPrice = (TextView) findViewById(R.id.machinegun_price);
		cannonPrice = (TextView) findViewById(R.id.cannon_price);
		missilePrice = (TextView) findViewById(R.id.missile_price);
		laserPrice = (TextView) findViewById(R.id.laser_price);
		overlay = (TextView) findViewById(R.id.overlay);
		score = (TextView) findViewById(R.id.score);
		escapes = (TextView) findViewById(R.id.escapes);
		cash = (TextView) findViewById(R.id.cash);
		trophy = (TextView) findViewById(R.id.trophy);
		level = (TextView) findViewById(R.id.level);
		difficulty = (TextView) findViewById(R.id.difficulty);
		upgradeDeletePriceText = (TextView) findViewById(R.id.upgrade_delete_price);
		upgrade2PriceText = (TextView) findViewById(R.id.upgrade2_price);
		upgrade3PriceText = (TextView) findViewById(R.id.upgrade3_price);
		menuFrame = (FrameLayout) findViewById(R.id.menu_frame);
		sideMenuFrame = (LinearLayout) findViewById(R.id.side_menu_frame);
		placementFrame = (FrameLayout) findViewById(R.id.placement_frame);
		upgradeFrame = (LinearLayout) findViewById(R.id.upgrade_frame);
		upgrade2Frame = (LinearLayout) findViewById(R.id.upgrade2_frame);
		upgrade3Frame = (LinearLayout) findViewById(R.id.upgrade3_frame);
		slideoutLayout = (FrameLayout) findViewById(R.id.slideout);
		completedLevelText = (TextView) findViewById(R.id.completed_level_text);
		interestText = (TextView) findViewById(R.id.interest_text);
		trophiesEarnedText = (TextView) findViewById(R.id.trophies_earned_text);
		nextLevelText = (TextView) findViewById(R.id.next_level_text);
		slideoutImage = (ImageView) findViewById(R.id.slideout_image);
		tntView = (TNTView) findViewById(R.id.tntview);
		// The renderer gets the handler that carries its messages, and this activity as host,
		// before any state is restored.
		tntView.renderer.setHandler(gameHandler);
		tntView.renderer.setHost(this);
		GameEngine.setActivity(this);
		tntView.renderer.getInstance();
		tntView.renderer.restoreState(gamePrefs);
		// Clips are loaded once per activity; later games reuse the ids because gunSoundId is no
		// longer zero. The last argument of SoundPool.load is the priority.
		if (gunSoundId == 0) {
			Context ctx = tntView.getContext();
			gunSoundId = soundPool.load(ctx, R.raw.gun_1, 0);
			artillerySoundId = soundPool.load(ctx, R.raw.artiller, 1);
			missileSoundId = soundPool.load(ctx, R.raw.missle1, 2);
			blastSoundId = soundPool.load(ctx, R.raw.blast, 3);
			explodeSoundId = soundPool.load(ctx, R.raw.explode, 4);
		}
		menuButton.setOnTouchListener(TNTnew.this);
		speedButton.setOnTouchListener(TNTnew.this);
		pauseButton.setOnTouchListener(TNTnew.this);
		trophyImage.setOnTouchListener(TNTnew.this);
		// The skill images use click listeners handled in onClick; every other HUD control goes
		// through onTouch and handleGameTouch.
		allSlowImage.setOnClickListener(TNTnew.this);
		allShaImage.setOnClickListener(TNTnew.this);
		acceptButton.setOnTouchListener(TNTnew.this);
		cancelButton.setOnTouchListener(TNTnew.this);
		machinegunButton.setOnTouchListener(TNTnew.this);
		cannonButton.setOnTouchListener(TNTnew.this);
		missileButton.setOnTouchListener(TNTnew.this);
		laserButton.setOnTouchListener(TNTnew.this);
		upgradeCancelButton.setOnTouchListener(TNTnew.this);
		upgradeDeleteButton.setOnTouchListener(TNTnew.this);
		upgrade2Button.setOnTouchListener(TNTnew.this);
		upgrade3Button.setOnTouchListener(TNTnew.this);
		// A new game loads purchased items, resets the board and starts the chosen map at the
		// picker's difficulty; a resume restores saved state again and replays the last background
		// track.
		if (newGame) {
			tntView.renderer.loadPurchases(gamePrefs);
			tntView.renderer.resetGame();
			tntView.renderer.startMap(map, newGameDifficulty);
		} else {
			tntView.renderer.restoreState(gamePrefs);
			playMusic(backgroundMusicId);
		}
		trophy.setVisibility(View.VISIBLE);
		trophy.setText("" + trophyTotal);
		// Posting cash as a key 12 message refreshes the cash label and turret affordability
		// through handleMessage.
		tntView.renderer.postText(12, "" + tntView.renderer.cash);
		allSlowTotal.setText(slowCount + "个");
		allShaTotal.setText(bishaCount + "个");
	}

	/**
	 * In-game touch logic. ACTION_UP handles HUD buttons and the upgrade panel, ACTION_DOWN
	 * handles accept, the trophy shortcut and buying, and ACTION_MOVE drags a new turret.
	 * Exceptions are printed and the handled flag is returned instead.
	 */
	private boolean handleGameTouch(View arg0, MotionEvent event) {
		boolean result = false;
		boolean handled = false;
		try {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// The menu button saves renderer state before asking whether to leave the run.
				if (menuButton.equals(arg0)) {
					if (gamePrefs != null) {
						SharedPreferences.Editor editor = gamePrefs.edit();
						tntView.renderer.saveState(editor);
					}
					confirmQuitRun();
					return true;
				} else if (speedButton.equals(arg0)) {
					tntView.renderer.cycleSpeed();
					return true;
				} else if (allSlowImage.equals(arg0)) {
					if (slowCount <= 0) {
						if (capMoney >= 20) {
							paymentManager.showExchangeDialog("slow");
						} else {
							paymentManager.pay("slow", prefsEditor);
						}
						return true;
					}
					Enemy.instance.animation.isStateful();
					Enemy.instance.animation.stop();

					slowCount = slowCount - 1;

					this.allSlowTotal.setText(slowCount+"个");
					// 设置为暂停状态
					slowActive = true;
					slowWaveActive = true;
					slowStartTime = System.currentTimeMillis();
					return true;
				} else if (allShaImage.equals(arg0)) {
					if (!bishaActive) {
						if (bishaCount <= 0) {
							if (capMoney >= 20) {
								paymentManager.showExchangeDialog("bisha");
							} else {
								paymentManager.pay("bisha", prefsEditor);
							}
							GameEngine.preloaded.pause();
							return true;
						}
						bishaStartTime = System.currentTimeMillis();
						bishaLastTime = System.currentTimeMillis();
						bishaRunning = true;
						bishaActive = true;

						bishaCount = bishaCount - 1;

						this.allShaTotal.setText(bishaCount+"个");
						this.allShaImage.getBackground().setAlpha(100);
					}
					return true;
				} else if (pauseButton.equals(arg0)) {
					// Pause and music stay in step: the player pauses or resumes with the
					// renderer's paused flag.
					tntView.renderer.togglePause();
					if (!soundsDisabled && musicOn && (mediaPlayer != null)) {
						if (tntView.renderer.paused) {
							mediaPlayer.pause();
						} else {
							mediaPlayer.start();
						}
						return true;
					}
					return true;
				} else if (cancelButton.equals(arg0)) {
					// Cancelling a placement sells the dragged turret back and restores the buy
					// menu.
					placementFrame.setVisibility(View.INVISIBLE);
					tntView.renderer.sellTurret(selectedTurret);
					selectedTurret = null;
					menuFrame.setVisibility(View.VISIBLE);
					return true;
				} else if (selectedTurret != null) {
					if (placingTurret) {
						// Upgrade panel buttons. Deleting refunds sellPrice from when the panel
						// opened; a tier 1 cannon, for instance, returns 1125.
						if (upgradeDeleteButton.equals(arg0)) {
							upgradeFrame.setVisibility(View.INVISIBLE);
							tntView.renderer.addCash(sellPrice);
							tntView.renderer.deleteTurret(selectedTurret);
							selectedTurret = null;
							placingTurret = false;
							tntView.renderer.zoomOut();
							return true;
						} else if (upgrade2Button.equals(arg0)) {
							// Upgrading to tier 2 needs cash of at least upgradeCostB. When short,
							// the game is paused and the coin flow starts: the exchange dialog
							// with 20 or more coins, a payment otherwise.
							if (tntView.renderer.cash >= upgradeCostB) {
								upgradeFrame.setVisibility(View.INVISIBLE);
								tntView.renderer.addCash(upgradeCostB * -1);
								selectedTurret.upgrade(2);
								selectedTurret = null;
								placingTurret = false;
								tntView.renderer.zoomOut();
							} else {
								tntView.renderer.pause();
								if (capMoney >= 20) {
									paymentManager
											.showExchangeDialog("cash");
								} else {
									paymentManager.pay("cash", prefsEditor);
								}
							}
							return true;
						} else if (upgrade3Button.equals(arg0)) {
							if (tntView.renderer.cash >= upgradeCostC) {
								upgradeFrame.setVisibility(View.INVISIBLE);
								tntView.renderer.addCash(upgradeCostC * -1);
								selectedTurret.upgrade(3);
								selectedTurret = null;
								tntView.renderer.zoomOut();
								placingTurret = false;
							} else {
								tntView.renderer.pause();
								if (capMoney >= 20) {
									paymentManager
											.showExchangeDialog("cash");
								} else {
									paymentManager.pay("cash", prefsEditor);
								}
							}
							return true;
						} else if (upgradeCancelButton.equals(arg0)) {
							upgradeFrame.setVisibility(View.INVISIBLE);
							selectedTurret = null;
							placingTurret = false;
							tntView.renderer.zoomOut();
							return true;
						}
						// Any other view tapped while the panel is open is not handled.
						return false;
					}
					// Dropping a dragged turret tries placement at the raw touch point raised by
					// one cell height, so the turret sits above the finger. If that fails, the
					// turret is sold back and the buy menu returns.
					if (!tntView.renderer.placeNearby(selectedTurret,
							event.getRawX(),
							(event.getRawY() - tntView.renderer.cellHeight))) {
						tntView.renderer.sellTurret(selectedTurret);
						selectedTurret = null;
						menuFrame.setVisibility(View.VISIBLE);
						placementFrame.setVisibility(View.INVISIBLE);
					}
					return true;
				}
				return false;
			}
			if (!placingTurret) {
				if ((event.getAction() == MotionEvent.ACTION_DOWN)) {
					if (acceptButton.equals(arg0)) {
						// Cash is only charged here, when placement is accepted: 250, 1500, 2000
						// or 6000 by type. The buy buttons below only check that the cash is
						// there.
						switch (selectedTurret.type) {
						case 0:
							tntView.renderer.addCash(-250);
							break;
						case 1:
							tntView.renderer.addCash(-1500);
							break;
						case 2:
							tntView.renderer.addCash(-2000);
							break;
						case 3:
							tntView.renderer.addCash(-6000);
							break;
						}
						placementFrame.setVisibility(View.INVISIBLE);
						tntView.renderer.finishPlacing(selectedTurret);
						selectedTurret = null;
						menuFrame.setVisibility(View.VISIBLE);
						handled = true;
					}

					// The trophy icon saves state and opens the upgrade menu mid-game; startedFlag
					// is already set, so upgrades are allowed.
					if (trophyImage.equals(arg0)) {
						if (gamePrefs != null) {
							SharedPreferences.Editor editor = gamePrefs.edit();
							tntView.renderer.saveState(editor);
							saveAll();
						}

						showUpgradeMenu();
						handled = true;
					}

					// Buying starts a drag only when no turret is selected. With 1800 cash,
					// touching the cannon creates type 1 and hides the buy menu, while touching
					// the missile pauses and opens the coin flow.
					if (machinegunButton.equals(arg0)
							&& (selectedTurret == null)) {
						if (tntView.renderer.cash >= 250) {
							menuFrame.setVisibility(View.INVISIBLE);
							placementFrame.setVisibility(View.VISIBLE);
							selectedTurret = tntView.renderer.addTurret(0);
						} else {
							tntView.renderer.pause();
							if (capMoney >= 20) {
								paymentManager.showExchangeDialog("cash");
							} else {
								paymentManager.pay("cash", prefsEditor);
							}
						}
						result = true;
					} else if (cannonButton.equals(arg0)
							&& (selectedTurret == null)) {
						if (tntView.renderer.cash >= 1500) {
							menuFrame.setVisibility(View.INVISIBLE);
							placementFrame.setVisibility(View.VISIBLE);
							selectedTurret = tntView.renderer.addTurret(1);
						} else {
							if (capMoney >= 20) {
								paymentManager.showExchangeDialog("cash");
							} else {
								paymentManager.pay("cash", prefsEditor);
							}
							tntView.renderer.pause();
						}
						result = true;
					} else if (missileButton.equals(arg0)
							&& (selectedTurret == null)) {
						if (tntView.renderer.cash >= 2000) {
							menuFrame.setVisibility(View.INVISIBLE);
							placementFrame.setVisibility(View.VISIBLE);
							selectedTurret = tntView.renderer.addTurret(2);
						} else {
							if (capMoney >= 20) {
								paymentManager.showExchangeDialog("cash");
							} else {
								paymentManager.pay("cash", prefsEditor);
							}
							tntView.renderer.pause();
						}
						result = true;
					} else if (laserButton.equals(arg0)
							&& (selectedTurret == null)) {
						if (tntView.renderer.cash >= 6000) {
							menuFrame.setVisibility(View.INVISIBLE);
							placementFrame.setVisibility(View.VISIBLE);
							selectedTurret = tntView.renderer.addTurret(3);
						} else {
							if (capMoney >= 20) {
								paymentManager.showExchangeDialog("cash");
							} else {
								paymentManager.pay("cash", prefsEditor);
							}
							tntView.renderer.pause();
						}
						result = true;
					}
				}
			}

			if (!placingTurret) {
				// Drag moves use the same one-cell lift as placement; the move is consumed even
				// when nothing is selected.
				if ((event.getAction() == MotionEvent.ACTION_MOVE)) {
					if (selectedTurret != null) {
						tntView.renderer.moveTurret(selectedTurret, event
								.getRawX(), (event.getRawY() - tntView.renderer.cellHeight));
					}
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return handled;
		}
		return result;
	}

	/**
	 * Releases any previous player first so only one track exists. Index 0 and 2 have their own
	 * tracks; every other index plays the default one.
	 */
	private void playMusic(int musicIndex) {
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}

		Context ctx = tntView.getContext();
		switch (musicIndex) {
		case 0: {
			mediaPlayer = MediaPlayer.create(ctx,
					R.raw.helicopter_idle_on_ground_2);
			break;
		}

		case 2: {
			mediaPlayer = MediaPlayer.create(ctx, R.raw.heroes_arrive);
			break;
		}

		default: {
			mediaPlayer = MediaPlayer.create(ctx, R.raw.sound_the_charge);
			break;
		}
		}

		// Looping is set before starting so the track repeats; playback starts only when music is
		// enabled.
		mediaPlayer.setLooping(true);
		if (musicOn && (mediaPlayer != null)) {
			mediaPlayer.start();
		}
	}

	/**
	 * Chooses backgrounds for three trophy icons by trophy count: 20 or less gives none the
	 * jiangbei drawable, 21..50 one, 51..119 two, 120 and above all three. For example, 60 gives
	 * the first two jiangbei and the third jiangbei_1.
	 */
	private void setMapBackground(int trophyCount) {
		if (trophyCount <= 50 && trophyCount > 20) {
			jiangbei0Image.setBackgroundResource(R.drawable.jiangbei);
			jiangbei1Image.setBackgroundResource(R.drawable.jiangbei_1);
			jiangbei2Image.setBackgroundResource(R.drawable.jiangbei_1);
		} else if (trophyCount > 50 && trophyCount < 120) {
			jiangbei0Image.setBackgroundResource(R.drawable.jiangbei);
			jiangbei1Image.setBackgroundResource(R.drawable.jiangbei);
			jiangbei2Image.setBackgroundResource(R.drawable.jiangbei_1);
		} else if (trophyCount <= 20) {
			jiangbei0Image.setBackgroundResource(R.drawable.jiangbei_1);
			jiangbei1Image.setBackgroundResource(R.drawable.jiangbei_1);
			jiangbei2Image.setBackgroundResource(R.drawable.jiangbei_1);
		} else {
			jiangbei0Image.setBackgroundResource(R.drawable.jiangbei);
			jiangbei1Image.setBackgroundResource(R.drawable.jiangbei);
			jiangbei2Image.setBackgroundResource(R.drawable.jiangbei);
		}
	}

	private void showLevelComplete(int completedLevel, int cash, int difficulty,
			boolean showNextLevel) {
		completedLevelText.setText(new StringBuilder().append(
				resources.getString(R.string.completed_level)).append(" ")
				.append(completedLevel).toString());
		// Interest is cash times GameEngine.interestRates at the player's interest level, with the
		// percentage shown as rate × 100. With a rate of 0.05 and 2000 cash the text ends "5.0% :
		// $100".
		interestText.setText(new StringBuilder().append(
				resources.getString(R.string.interest_at)).append(" ").append(
				100.0f * GameEngine.interestRates[turretUpgradeA[4]]).append("% : $")
				.append((int) (cash * GameEngine.interestRates[turretUpgradeA[4]]))
				.toString());
		// Same trophy rule as handleMessage key 10, but zero when the panel is shown without a
		// next level.
		int trophiesEarned = showNextLevel ? ((difficulty <= 2) ? 1
				: (difficulty >= 9) ? 3 : 2) : 0;
		trophiesEarnedText.setText(new StringBuilder().append(
				resources.getString(R.string.trophies_earned)).append(" ")
				.append(trophiesEarned).toString());
		nextLevelText.setText(new StringBuilder()
				.append(resources.getString(R.string.next_level)).append(" ")
				.append(completedLevel + 1).toString());

		// The picture cycles through six vehicles by the number of the next level; a remainder of
		// 4 shares the default picture with any other unlisted value.
		switch ((completedLevel + 1) % 6) {
		case 0: {
			slideoutImage.setImageDrawable(resources
					.getDrawable(R.drawable.tank_slideout_arctic));
			break;
		}
		case 1: {
			slideoutImage.setImageDrawable(resources
					.getDrawable(R.drawable.apc_slideout_arctic));
			break;
		}
		case 2: {
			slideoutImage.setImageDrawable(resources
					.getDrawable(R.drawable.bike_slideout_arctic));
			break;
		}
		case 3: {
			slideoutImage.setImageDrawable(resources
					.getDrawable(R.drawable.humvee_slideout_arctic));
			break;
		}
		case 5: {
			slideoutImage.setImageDrawable(resources
					.getDrawable(R.drawable.chopper_slideout_arctic));
			break;
		}
		default: {
			slideoutImage.setImageDrawable(resources
					.getDrawable(R.drawable.jeep_slideout_arctic));
			break;
		}
		}
		// Every twentieth next level replaces the vehicle picture with the logo. Completing level
		// 19 first picks the remainder-2 picture for level 20, then this override replaces it.
		if ((completedLevel + 1) % 20 == 0) {
			slideoutImage.setImageDrawable(resources
					.getDrawable(R.drawable.plain_logo_small));
		}

		Animation slideoutAnim = AnimationUtils.loadAnimation(slideoutLayout
				.getContext(), R.anim.slideout);
		slideoutAnim.setAnimationListener(new TntAnimationListener(this));
		this.slideoutLayout.startAnimation(slideoutAnim);
	}

	/**
	 * Detail screen for one upgrade subject. updateUpgradeStars must run after this layout is set,
	 * since it looks up its own views. Types 0..3 show a rotating turret, each with its own bottom
	 * margin.
	 */
	private void showUpgradeScreen(int type) {
		setContentView(R.layout.upgrade2);
		screenState = UPGRADE2_MENU;
		upgradeIndex = type;
		upgradeAButton = (Button) findViewById(R.id.upgrade_A_button);
		upgradeBButton = (Button) findViewById(R.id.upgrade_B_button);
		backButton = (Button) findViewById(R.id.back_button);
		turretImage = (ImageView) findViewById(R.id.turret);
		turretBaseImage = (ImageView) findViewById(R.id.turret_base);
		turretButtonLayout = (FrameLayout) findViewById(R.id.turret_button_layout);
		interestButtonLayout = (FrameLayout) findViewById(R.id.interest_button_layout);
		upgradeAButton.setOnTouchListener(TNTnew.this);
		upgradeBButton.setOnTouchListener(TNTnew.this);
		backButton.setOnTouchListener(TNTnew.this);
		updateUpgradeStars();
		Animation animation = null;
		FrameLayout.LayoutParams layoutParams;
		switch (type) {
		case 0:
			turretImage.setBackgroundDrawable(resources
					.getDrawable(R.drawable.mg_3_large));
			turretBaseImage.setBackgroundDrawable(resources
					.getDrawable(R.drawable.base_bags_large));
			animation = AnimationUtils.loadAnimation(turretImage.getContext(),
					R.anim.rotate_machinegun);
			layoutParams = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 0, 0, -8);
			layoutParams.gravity = Gravity.CENTER;
			turretImage.setLayoutParams(layoutParams);
			break;
		case 1:
			turretImage.setBackgroundDrawable(resources
					.getDrawable(R.drawable.gun_3_large));
			turretBaseImage.setBackgroundDrawable(resources
					.getDrawable(R.drawable.base_concrete_large));
			animation = AnimationUtils.loadAnimation(turretImage.getContext(),
					R.anim.rotate_cannon);
			layoutParams = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 0, 0, -14);
			layoutParams.gravity = Gravity.CENTER;
			turretImage.setLayoutParams(layoutParams);
			break;
		case 2:
			turretImage.setBackgroundDrawable(resources
					.getDrawable(R.drawable.launcher_3_large));
			turretBaseImage.setBackgroundDrawable(resources
					.getDrawable(R.drawable.base_blue_large));
			animation = AnimationUtils.loadAnimation(turretImage.getContext(),
					R.anim.rotate);
			break;
		case 3:
			turretImage.setBackgroundDrawable(resources
					.getDrawable(R.drawable.laser_blue_large));
			turretBaseImage.setBackgroundDrawable(resources
					.getDrawable(R.drawable.base_d_large));
			animation = AnimationUtils.loadAnimation(turretImage.getContext(),
					R.anim.rotate_laser);
			layoutParams = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 0, 0, -4);
			layoutParams.gravity = Gravity.CENTER;
			turretImage.setLayoutParams(layoutParams);
			break;
		// Type 4 swaps the turret panel for the interest panel and falls into default, where the
		// guard skips the animation, which is still null for this type.
		case 4:
			turretButtonLayout.setVisibility(View.INVISIBLE);
			interestButtonLayout.setVisibility(View.VISIBLE);
		default:
			if (type != 4) {
				animation.setAnimationListener(new TntAnimationWatcher(this));
				this.turretImage.startAnimation(animation);
			}
			break;
		}
	}

	/**
	 * Credits pending coins and saves; zero or negative values leave everything unchanged.
	 */
	private void addPendingCoins() {
		if (pendingCoins > 0) {
			totalCoins += pendingCoins;
			pendingCoins = 0;
			saveAll();
		}
	}

	/**
	 * Shown when an upgrade is attempted before any game has started; the positive button hands
	 * off to TntRestartListener and the negative one to TntCloseListener.
	 */
	private void showUpgradeWarning() {
		TextView text = new TextView(this);
		String infoText = "抱歉!你现在没有足够的功勋来进行武器强化,请点击‘进入商城’按钮后选择‘功勋’进行购买即可获得.";
		text.setText(Html.fromHtml(infoText));
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this).setTitle("购买功勋").setView(
				text).setPositiveButton("进入商城", new TntRestartListener(this))
				.setNegativeButton("暂不升级", new TntCloseListener(this));
		AlertDialog alert = dialogBuilder.create();
		alert.show();
	}

	/**
	 * Builds five newline-separated columns (map, level, difficulty, score, rank), each starting
	 * with a header line and then ten rows. score is rebound to this layout's view, replacing the
	 * HUD label reference.
	 */
	private void showScoreScreen() {
		setContentView(R.layout.score);
		screenState = SCORE_MENU;
		scoreRankingText = (TextView) findViewById(R.id.score_ranking);
		scoreMapText = (TextView) findViewById(R.id.score_map);
		scoreLevelText = (TextView) findViewById(R.id.score_level);
		scoreDifficultyText = (TextView) findViewById(R.id.score_difficulty);
		score = (TextView) findViewById(R.id.score);
		scoreLastMapText = (TextView) findViewById(R.id.score_last_map);
		scoreLastLevelText = (TextView) findViewById(R.id.score_last_level);
		scoreLastDifficultyText = (TextView) findViewById(R.id.score_last_difficulty);
		scoreLastText = (TextView) findViewById(R.id.score_last);
		mainMenuButton = (Button) findViewById(R.id.main_menu_button);
		String[] scoreStrings = new String[5];
		scoreStrings[0] = "";
		scoreStrings[1] = "";
		scoreStrings[2] = "";
		scoreStrings[3] = "";
		scoreStrings[4] = "";
		scoreStrings[0] += resources.getString(R.string.difficulty_level_text)
				+ "\n";
		scoreStrings[1] += resources.getString(R.string.level_text) + "\n";
		scoreStrings[2] += resources.getString(R.string.difficulty_text) + "\n";
		scoreStrings[3] += resources.getString(R.string.score) + "\n";
		scoreStrings[4] += resources.getString(R.string.order_text) + "\n";
		int position = 0;
		for (int scoreIndex = 0; scoreIndex < 10; ++scoreIndex) {
			String position_str = "";
			// Rank numbers count only rows with a map name. With two filled rows the rank column
			// reads 1 and 2 followed by eight blank lines.
			if (!hiScores[scoreIndex][0].equals("")) {
				position_str = new StringBuilder().append(
						String.valueOf(++position)).toString();
			}
			scoreStrings[0] += (hiScores[scoreIndex][0] + "\n");
			scoreStrings[1] += (hiScores[scoreIndex][1] + "\n");
			scoreStrings[2] += (hiScores[scoreIndex][2] + "\n");
			scoreStrings[3] += (hiScores[scoreIndex][3] + "\n");
			scoreStrings[4] += (position_str + "\n");
		}

		scoreRankingText.setText(scoreStrings[4]);
		scoreMapText.setText(scoreStrings[0]);
		scoreLevelText.setText(scoreStrings[1]);
		scoreDifficultyText.setText(scoreStrings[2]);
		score.setText(scoreStrings[3]);
		scoreLastMapText.setText(lastScores[0]);
		scoreLastLevelText.setText(lastScores[1]);
		scoreLastDifficultyText.setText(lastScores[2]);
		scoreLastText.setText(lastScores[3]);
		mainMenuButton.setOnTouchListener(TNTnew.this);
	}

	/**
	 * Shop screen. Every button is routed through onTouch's PAYDJ_MENU branch.
	 */
	final void showPayScreen() {
		setContentView(R.layout.paydj);
		screenState = PAYDJ_MENU;
		paycashButton = (Button) findViewById(R.id.paycash_z);
		paytrophyButton = (Button) findViewById(R.id.paytrophy_z);
		payyanshiButton = (Button) findViewById(R.id.payyanshi_z);
		paybishaButton = (Button) findViewById(R.id.paybisha_z);
		mainMenuButton = (Button) findViewById(R.id.main_menu_button);

		cashPaysButton = (Button) findViewById(R.id.cashPays);
		totalCashPayText=(TextView) findViewById(R.id.totalcashPay);

		paycashButton.setOnTouchListener(TNTnew.this);
		paytrophyButton.setOnTouchListener(TNTnew.this);
		payyanshiButton.setOnTouchListener(TNTnew.this);
		paybishaButton.setOnTouchListener(TNTnew.this);
		cashPaysButton.setOnTouchListener(TNTnew.this);
		mainMenuButton.setOnTouchListener(TNTnew.this);
		// Coins are re-read from preferences so the total reflects payments committed elsewhere,
		// e.g. "总金币:35枚".
		capMoney = gamePrefs.getInt("capMoney", 0);
		totalCashPayText.setText("总金币:"+capMoney+"枚");
	}

	/**
	 * Info screen: back to the main menu, or the help tutorial through handleInfoTouch.
	 */
	private void showInfoScreen() {
		setContentView(R.layout.info);
		screenState = INFO_MENU;

		mainMenuButton = (Button) findViewById(R.id.main_menu_button);
		mainMenuButton.setOnTouchListener(TNTnew.this);
		helpTeachButton = (Button) findViewById(R.id.help_teach);
		helpTeachButton.setOnTouchListener(TNTnew.this);
	}

	/**
	 * The four turret button fields are rebound to this layout's buttons, which is what onTouch's
	 * UPGRADE_MENU branch compares against. After this they no longer point at the in-game HUD
	 * until startGame binds it again.
	 */
	private void showUpgradeMenu() {
		setContentView(R.layout.upgrade);
		screenState = UPGRADE_MENU;

		trophyTotalText = (TextView) findViewById(R.id.trophy_total_text);
		machinegunButton = (Button) findViewById(R.id.machinegun_button);
		cannonButton = (Button) findViewById(R.id.cannon_button);
		missileButton = (Button) findViewById(R.id.missile_button);
		laserButton = (Button) findViewById(R.id.laser_button);
		mainMenuButton = (Button) findViewById(R.id.main_menu_button);

		trophyTotalText.setText("" + trophyTotal);

		machinegunButton.setOnTouchListener(TNTnew.this);
		cannonButton.setOnTouchListener(TNTnew.this);
		missileButton.setOnTouchListener(TNTnew.this);
		laserButton.setOnTouchListener(TNTnew.this);
		mainMenuButton.setOnTouchListener(TNTnew.this);

		Animation machineGunAnim = AnimationUtils.loadAnimation(
				machinegunButton.getContext(), R.anim.rotate_machinegun);
		machineGunAnim.setAnimationListener(new TntAnimationWatcher(this));
		this.machinegunButton.startAnimation(machineGunAnim);
		Animation cannonAnim = AnimationUtils.loadAnimation(cannonButton
				.getContext(), R.anim.rotate_cannon);
		cannonAnim.setAnimationListener(new TntAnimationWatcher(this));
		this.cannonButton.startAnimation(cannonAnim);

		Animation missileAnim = AnimationUtils.loadAnimation(missileButton
				.getContext(), R.anim.rotate);
		missileAnim.setAnimationListener(new TntAnimationWatcher(this));
		this.missileButton.startAnimation(missileAnim);

		Animation laserAnim = AnimationUtils.loadAnimation(laserButton
				.getContext(), R.anim.rotate_laser);
		laserAnim.setAnimationListener(new TntAnimationWatcher(this));
		this.laserButton.startAnimation(laserAnim);
	}

	/**
	 * Reads views from the upgrade2 layout, so it must only run while that layout is showing.
	 * Level n lights n + 1 stars using star_1, with star_2 for the rest: level 2 on A gives three
	 * star_1 and three star_2. A values above 5 or B values above 3 leave the backgrounds as they
	 * were.
	 */
	private void updateUpgradeStars() {
		upgradeATextA = (TextView) findViewById(R.id.upgrade_A_text_A);
		upgradeATextB = (TextView) findViewById(R.id.upgrade_A_text_B);
		upgradeBTextA = (TextView) findViewById(R.id.upgrade_B_text_A);
		upgradeBTextB = (TextView) findViewById(R.id.upgrade_B_text_B);
		starA1Image = (ImageView) findViewById(R.id.starA_1);
		starA2Image = (ImageView) findViewById(R.id.starA_2);
		starA3Image = (ImageView) findViewById(R.id.starA_3);
		starA4Image = (ImageView) findViewById(R.id.starA_4);
		starA5Image = (ImageView) findViewById(R.id.starA_5);
		starA6Image = (ImageView) findViewById(R.id.starA_6);
		starB1Image = (ImageView) findViewById(R.id.starB_1);
		starB2Image = (ImageView) findViewById(R.id.starB_2);
		starB3Image = (ImageView) findViewById(R.id.starB_3);
		starB4Image = (ImageView) findViewById(R.id.starB_4);

		if (turretUpgradeA[upgradeIndex] == 0) {
			starA1Image.setBackgroundResource(R.drawable.star_1);
			starA2Image.setBackgroundResource(R.drawable.star_2);
			starA3Image.setBackgroundResource(R.drawable.star_2);
			starA4Image.setBackgroundResource(R.drawable.star_2);
			starA5Image.setBackgroundResource(R.drawable.star_2);
			starA6Image.setBackgroundResource(R.drawable.star_2);
		} else if (turretUpgradeA[upgradeIndex] == 1) {
			starA1Image.setBackgroundResource(R.drawable.star_1);
			starA2Image.setBackgroundResource(R.drawable.star_1);
			starA3Image.setBackgroundResource(R.drawable.star_2);
			starA4Image.setBackgroundResource(R.drawable.star_2);
			starA5Image.setBackgroundResource(R.drawable.star_2);
			starA6Image.setBackgroundResource(R.drawable.star_2);
		} else if (turretUpgradeA[upgradeIndex] == 2) {
			starA1Image.setBackgroundResource(R.drawable.star_1);
			starA2Image.setBackgroundResource(R.drawable.star_1);
			starA3Image.setBackgroundResource(R.drawable.star_1);
			starA4Image.setBackgroundResource(R.drawable.star_2);
			starA5Image.setBackgroundResource(R.drawable.star_2);
			starA6Image.setBackgroundResource(R.drawable.star_2);
		} else if (turretUpgradeA[upgradeIndex] == 3) {
			starA1Image.setBackgroundResource(R.drawable.star_1);
			starA2Image.setBackgroundResource(R.drawable.star_1);
			starA3Image.setBackgroundResource(R.drawable.star_1);
			starA4Image.setBackgroundResource(R.drawable.star_1);
			starA5Image.setBackgroundResource(R.drawable.star_2);
			starA6Image.setBackgroundResource(R.drawable.star_2);
		} else if (turretUpgradeA[upgradeIndex] == 4) {
			starA1Image.setBackgroundResource(R.drawable.star_1);
			starA2Image.setBackgroundResource(R.drawable.star_1);
			starA3Image.setBackgroundResource(R.drawable.star_1);
			starA4Image.setBackgroundResource(R.drawable.star_1);
			starA5Image.setBackgroundResource(R.drawable.star_1);
			starA6Image.setBackgroundResource(R.drawable.star_2);
		} else if (turretUpgradeA[upgradeIndex] == 5) {
			starA1Image.setBackgroundResource(R.drawable.star_1);
			starA2Image.setBackgroundResource(R.drawable.star_1);
			starA3Image.setBackgroundResource(R.drawable.star_1);
			starA4Image.setBackgroundResource(R.drawable.star_1);
			starA5Image.setBackgroundResource(R.drawable.star_1);
			starA6Image.setBackgroundResource(R.drawable.star_1);
		}

		if (turretUpgradeB[upgradeIndex] == 0) {
			starB1Image.setBackgroundResource(R.drawable.star_1);
			starB2Image.setBackgroundResource(R.drawable.star_2);
			starB3Image.setBackgroundResource(R.drawable.star_2);
			starB4Image.setBackgroundResource(R.drawable.star_2);
		} else if (turretUpgradeB[upgradeIndex] == 1) {
			starB1Image.setBackgroundResource(R.drawable.star_1);
			starB2Image.setBackgroundResource(R.drawable.star_1);
			starB3Image.setBackgroundResource(R.drawable.star_2);
			starB4Image.setBackgroundResource(R.drawable.star_2);
		} else if (turretUpgradeB[upgradeIndex] == 2) {
			starB1Image.setBackgroundResource(R.drawable.star_1);
			starB2Image.setBackgroundResource(R.drawable.star_1);
			starB3Image.setBackgroundResource(R.drawable.star_1);
			starB4Image.setBackgroundResource(R.drawable.star_2);
		} else if (turretUpgradeB[upgradeIndex] == 3) {
			starB1Image.setBackgroundResource(R.drawable.star_1);
			starB2Image.setBackgroundResource(R.drawable.star_1);
			starB3Image.setBackgroundResource(R.drawable.star_1);
			starB4Image.setBackgroundResource(R.drawable.star_1);
		}

		upgrade2Text = (TextView) findViewById(R.id.upgrade2tex);
		if (upgradeIndex == 0) {
			upgrade2Text.setText(R.string.upgrade_0);
		} else if (upgradeIndex == 1) {
			upgrade2Text.setText(R.string.upgrade_1);
		} else if (upgradeIndex == 2) {
			upgrade2Text.setText(R.string.upgrade_2);
		} else if (upgradeIndex == 3) {
			upgrade2Text.setText(R.string.upgrade_3);
		}
		trophyTotalText = (TextView) findViewById(R.id.trophy_total_text);
		trophyTotalText.setText("" + trophyTotal);

		// Hands the current trophy total to the engine's saveTrophyTotal with a fresh editor.
		if (gamePrefs != null) {
			SharedPreferences.Editor editor = gamePrefs.edit();
			GameEngine.preloaded.saveTrophyTotal(editor, trophyTotal);
		}
		// Each page shows the current level as "lv n+1" with its table value, and the next level
		// with its value and trophy cost, in black when affordable and red otherwise. At the cap
		// (A 6, B 4) the next-level line is hidden, so each A table needs 7 entries and each B
		// table 5.
		switch (upgradeIndex) {
		case 0:
			upgradeATextA.setText(resources.getString(R.string.damage) + " lv"
					+ (turretUpgradeA[0] + 1) + " X"
					+ Turret.machinegunDamage[turretUpgradeA[0]]);

			if (turretUpgradeA[0] < 6) {
				upgradeATextB
						.setText("lv"
								+ (turretUpgradeA[0] + 2)
								+ " X"
								+ Turret.machinegunDamage[turretUpgradeA[0] + 1]
								+ "需"
								+ Turret.machinegunDamageCost[turretUpgradeA[0] + 1]
								+ "功勋点");

				if (trophyTotal >= Turret.machinegunDamageCost[turretUpgradeA[0] + 1]) {
					upgradeATextB.setTextColor(Color.BLACK);
				} else {
					upgradeATextB.setTextColor(Color.RED);
				}
			} else {
				upgradeATextB.setVisibility(View.INVISIBLE);
			}

			upgradeBTextA.setText(resources.getString(R.string.range) + " lv"
					+ (turretUpgradeB[0] + 1) + " X"
					+ Turret.machinegunRange[turretUpgradeB[0]]);
			if (turretUpgradeB[0] < 4) {
				upgradeBTextB.setText("lv"
						+ (turretUpgradeB[0] + 2)
						+ " X"
						+ Turret.machinegunRange[turretUpgradeB[0] + 1]
						+ "需"
						+ Turret.machinegunRangeCost[turretUpgradeB[0] + 1]
						+ "功勋点");

				if (trophyTotal >= Turret.machinegunRangeCost[turretUpgradeB[0] + 1]) {
					upgradeBTextB.setTextColor(Color.BLACK);
				} else {
					upgradeBTextB.setTextColor(Color.RED);
				}
			} else {
				upgradeBTextB.setVisibility(View.INVISIBLE);
			}

			break;
		case 1:

			upgradeATextA.setText(resources.getString(R.string.damage) + " lv"
					+ (turretUpgradeA[1] + 1) + " X"
					+ Turret.cannonDamage[turretUpgradeA[1]]);

			if (turretUpgradeA[1] < 6) {
				upgradeATextB
						.setText("lv"
								+ (turretUpgradeA[1] + 2)
								+ " X"
								+ Turret.cannonDamage[turretUpgradeA[1] + 1]
								+ "需"
								+ Turret.cannonDamageCost[turretUpgradeA[1] + 1]
								+ "功勋点");
				if (trophyTotal >= Turret.cannonDamageCost[turretUpgradeA[1] + 1]) {
					upgradeATextB.setTextColor(Color.BLACK);
				} else {
					upgradeATextB.setTextColor(Color.RED);
				}
			} else {
				upgradeATextB.setVisibility(View.INVISIBLE);
			}

			upgradeBTextA.setText(resources.getString(R.string.speed) + " lv"
					+ (turretUpgradeB[1] + 1) + " X"
					+ Turret.cannonSpeed[turretUpgradeB[1]]);

			if (turretUpgradeB[1] < 4) {
				upgradeBTextB.setText("lv"
						+ (turretUpgradeB[1] + 2)
						+ " X"
						+ Turret.cannonSpeed[turretUpgradeB[1] + 1]
						+ "需"
						+ Turret.cannonSpeedCost[turretUpgradeB[1] + 1]
						+ "功勋点");

				if (trophyTotal >= Turret.cannonSpeedCost[turretUpgradeB[1] + 1]) {
					upgradeBTextB.setTextColor(Color.BLACK);
				} else {
					upgradeBTextB.setTextColor(Color.RED);
				}
			} else {
				upgradeBTextB.setVisibility(View.INVISIBLE);
			}

			break;
		case 2:

			upgradeATextA.setText(resources.getString(R.string.damage) + " lv"
					+ (turretUpgradeA[2] + 1) + " X"
					+ Turret.missileDamage[turretUpgradeA[2]]);

			if (turretUpgradeA[2] < 6) {
				upgradeATextB
						.setText("lv"
								+ (turretUpgradeA[2] + 2)
								+ " X "
								+ Turret.missileDamage[turretUpgradeA[2] + 1]
								+ "需"
								+ Turret.missileDamageCost[turretUpgradeA[2] + 1]
								+ "功勋点");
				if (trophyTotal >= Turret.missileDamageCost[turretUpgradeA[2] + 1]) {
					upgradeATextB.setTextColor(Color.BLACK);
				} else {
					upgradeATextB.setTextColor(Color.RED);
				}
			} else {
				upgradeATextB.setVisibility(View.INVISIBLE);
			}

			upgradeBTextA.setText(resources.getString(R.string.air) + " "
					+ resources.getString(R.string.damage) + " lv"
					+ (turretUpgradeB[2] + 1) + " X"
					+ Turret.missileAirDamage[turretUpgradeB[2]]);

			if (turretUpgradeB[2] < 4) {
				upgradeBTextB
						.setText("lv"
								+ (turretUpgradeB[2] + 2)
								+ " X"
								+ Turret.missileAirDamage[turretUpgradeB[2] + 1]
								+ "需"
								+ Turret.missileAirDamageCost[turretUpgradeB[2] + 1]
								+ "功勋点");

				if (trophyTotal >= Turret.missileAirDamageCost[turretUpgradeB[2] + 1]) {
					upgradeBTextB.setTextColor(Color.BLACK);
				} else {
					upgradeBTextB.setTextColor(Color.RED);
				}
			} else {
				upgradeBTextB.setVisibility(View.INVISIBLE);
			}
			break;
		case 3:
			upgradeATextA.setText(resources.getString(R.string.damage) + " lv"
					+ (turretUpgradeA[3] + 1) + " X"
					+ Turret.laserDamage[turretUpgradeA[3]]);

			if (turretUpgradeA[3] < 6) {
				upgradeATextB
						.setText("lv"
								+ (turretUpgradeA[3] + 2)
								+ " X"
								+ Turret.laserDamage[turretUpgradeA[3] + 1]
								+ "需"
								+ Turret.laserDamageCost[turretUpgradeA[3] + 1]
								+ "功勋点");

				if (trophyTotal >= Turret.laserDamageCost[turretUpgradeA[3] + 1]) {
					upgradeATextB.setTextColor(Color.BLACK);
				} else {
					upgradeATextB.setTextColor(Color.RED);
				}
			} else {
				upgradeATextB.setVisibility(View.INVISIBLE);
			}

			upgradeBTextA.setText(resources.getString(R.string.speed) + " lv"
					+ (turretUpgradeB[3] + 1) + " X"
					+ Turret.laserSpeed[turretUpgradeB[3]]);

			if (turretUpgradeB[3] < 4) {
				upgradeBTextB
						.setText("lv"
								+ (turretUpgradeB[3] + 2)
								+ " X "
								+ Turret.laserSpeed[turretUpgradeB[3] + 1]
								+ "需"
								+ Turret.laserSpeedCost[turretUpgradeB[3] + 1]
								+ "功勋点");
				if (trophyTotal >= Turret.laserSpeedCost[turretUpgradeB[3] + 1]) {
					upgradeBTextB.setTextColor(Color.BLACK);
				} else {
					upgradeBTextB.setTextColor(Color.RED);
				}
			} else {
				upgradeBTextB.setVisibility(View.INVISIBLE);
			}

			break;
		case 4:
			// The percentage is truncated to an int: a rate of 0.035 shows "3%". The interest
			// level caps at 4, like the B entries.
			upgradeATextA.setText(resources.getString(R.string.interest) + " lv"
					+ (turretUpgradeA[4] + 1) + " "
					+ (int) (100.0f * GameEngine.interestRates[turretUpgradeA[4]])
					+ "%");

			if (turretUpgradeA[4] < 4) {
				upgradeATextB.setText("lv"
						+ (turretUpgradeA[4] + 2)
						+ " "
						+ (int) (100.0f * GameEngine.interestRates[turretUpgradeA[4] + 1])
						+ "% " + GameEngine.interestCosts[turretUpgradeA[4] + 1]
						+ "功勋点");
				if (trophyTotal >= GameEngine.interestCosts[turretUpgradeA[4] + 1]) {
					upgradeATextB.setTextColor(Color.BLACK);
				} else {
					upgradeATextB.setTextColor(Color.RED);
				}
			} else {
				upgradeATextB.setVisibility(View.INVISIBLE);
			}

			upgradeBTextA.setText(resources.getString(R.string.start_cash)
					+ " L" + (turretUpgradeB[4] + 1) + " $"
					+ GameEngine.startCash[turretUpgradeB[4]]);

			if (turretUpgradeB[4] < 4) {
				upgradeBTextB.setText("lv" + (turretUpgradeB[4] + 2) + " $"
						+ GameEngine.startCash[turretUpgradeB[4] + 1] + " "
						+ GameEngine.startCashCosts[turretUpgradeB[4] + 1] + "功勋点");

				if (trophyTotal >= GameEngine.startCashCosts[turretUpgradeB[4] + 1]) {
					upgradeBTextB.setTextColor(Color.BLACK);
				} else {
					upgradeBTextB.setTextColor(Color.RED);
				}
			} else {
				upgradeBTextB.setVisibility(View.INVISIBLE);
			}
			break;
		}
	}

	/**
	 * Exit confirmation for the main menu; the positive button goes to TntExitListener and the
	 * negative one just closes the dialog.
	 */
	void confirmQuit() {
		String message = this.getResources().getString(R.string.quit_title);
		String okTitle = this.getResources().getString(R.string.ok_title);
		String cancelTitle = this.getResources().getString(R.string.cancel_title);
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(message)
				.setPositiveButton(okTitle, new TntExitListener(this))
				.setNegativeButton(cancelTitle, null);
		builder.create().show();
	}

	/**
	 * Confirmation for leaving a running game. quitDialogShown stops repeated menu taps or back
	 * presses from stacking dialogs, and this method never clears it. The dialog cannot be
	 * cancelled, so only its buttons or TntKeyListener end it.
	 */
	private void confirmQuitRun() {
		if (quitDialogShown) {
			return;
		}
		quitDialogShown = true;
		String message = this.getResources().getString(R.string.quit_run_title);
		String okTitle = this.getResources().getString(R.string.ok_title);
		String cancelTitle = this.getResources().getString(R.string.cancel_title);
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(message).setPositiveButton(
				okTitle, new TntSaveDialogListener(this)).setNegativeButton(
				cancelTitle, new TntResumeClickListener(this)).setCancelable(
				false).setOnKeyListener(new TntKeyListener(this));
		builder.create().show();
	}

	/**
	 * Writes 1000 to "isctjh" in mainPrefs, the value the map picker and updateUnlockedTiles treat
	 * as unlocked.
	 */
	static void markGameJh() {
		SharedPreferences.Editor maineditor = mainPrefs.edit();
		if (mainPrefs != null) {
			maineditor.putInt("isctjh", 1000);
			maineditor.commit();
		}

	}

	/**
	 * Stores the value in the field and the editor only; committing is left to the caller.
	 */
	public final void saveTrophyTotal(SharedPreferences.Editor editor,
			int trophyTotal) {
		this.trophyTotalField = trophyTotal;
		editor.putInt("trophyTotal", trophyTotalField);
	}

	/**
	 * Main menu. Music is paused here and resumed by other screens. Purchases are reloaded into
	 * the engine each time the menu appears.
	 */
	public final void showMainMenu() {
		setContentView(R.layout.menu);
		screenState = MAIN_MENU;
		newGameButton = (Button) findViewById(R.id.new_game_button);
		resumeButton = (Button) findViewById(R.id.resume_button);
		scoreButton = (Button) findViewById(R.id.score_button);
		upgradeButton = (Button) findViewById(R.id.upgrade_button);
		infoHelpButton = (Button) findViewById(R.id.info_help_button);
		settingsButton = (Button) findViewById(R.id.settings_button);
		aboutButton = (Button) findViewById(R.id.about_button);
		exchangeButton = (Button) findViewById(R.id.duihuan_button);
		payDjButton = (Button) findViewById(R.id.paydj_button);
		quitGameButton = (Button) findViewById(R.id.quitgame_button);
		piaoxueImage = (ImageView) findViewById(R.id.piaoxue);

		if (musicOn && (mediaPlayer != null))
			mediaPlayer.pause();

		newGameButton.setOnTouchListener(TNTnew.this);
		resumeButton.setOnTouchListener(TNTnew.this);
		scoreButton.setOnTouchListener(TNTnew.this);
		upgradeButton.setOnTouchListener(TNTnew.this);
		infoHelpButton.setOnTouchListener(TNTnew.this);
		settingsButton.setOnTouchListener(TNTnew.this);
		aboutButton.setOnTouchListener(TNTnew.this);
		exchangeButton.setOnTouchListener(TNTnew.this);
		quitGameButton.setOnTouchListener(TNTnew.this);
		if (payDjButton != null) {
			payDjButton.setOnTouchListener(TNTnew.this);
		}

		GameEngine.preloaded.loadPurchases(gamePrefs);
		menuShown = true;
		// If the stored "update" flag is "y" and the stored version is newer than
		// LogActivity.versionCode, a non-cancelable dialog offers only updating or quitting.
		String update = gamePrefs.getString("update", "no");

		int upversion = gamePrefs.getInt("upversion", 0);
		String upmemo = gamePrefs.getString("upmemo","您好,由于您当前版本较低,请进行版本升级.");

		if (update.equals("y") && upversion > LogActivity.versionCode) {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this).setTitle(
					"升级提醒").setMessage(upmemo).setPositiveButton("立即升级",
					new TntUpdateListener(this)).setNegativeButton("退出游戏",
					new TntExitListener(this)).setOnKeyListener(
					new TntBackKeyListener(this));
			dialogBuilder.setCancelable(false);
			AlertDialog alert = dialogBuilder.create();
			alert.show();
		}
	}

	/**
	 * Writes every persistent field in one commit. Completion flags use keys like "tA2,5,12" for
	 * map 2, difficulty 5, level 12, which is 7 × 10 × 100 = 7000 booleans per save. The renderer
	 * then receives the same editor after the commit.
	 */
	protected final void saveAll() {
		SharedPreferences.Editor editor = gamePrefs.edit();
		if (gamePrefs != null) {
			editor.putInt("newGameDifficulty", newGameDifficulty);
			editor.putBoolean("music", musicOn);
			editor.putBoolean("sound", soundOn);
			editor.putInt("trophyTotal", trophyTotal);
			editor.putInt("slow", slowCount);
			editor.putInt("capMoney", capMoney);
			editor.putInt("bisha", bishaCount);

			for (int loop = 0; loop < 5; loop++) {
				editor.putInt("turretUpgradeA" + loop, turretUpgradeA[loop]);
				editor.putInt("turretUpgradeB" + loop, turretUpgradeB[loop]);
			}

			for (int mapIndex = 0; mapIndex <= 6; mapIndex++) {
				for (int difficulty = 1; difficulty <= 10; difficulty++) {
					for (int currentLevel = 1; currentLevel <= 100; currentLevel++) {
						editor.putBoolean("tA" + mapIndex + "," + difficulty
								+ "," + currentLevel, levelCompleted[mapIndex][difficulty][currentLevel]);
					}
				}
			}

			// High-score keys are "hiScore<column>_<row>", e.g. "hiScore3_0" for the top score.
			for (int scoreIndex = 0; scoreIndex < 10; ++scoreIndex) {
				editor.putString("hiScore0_" + scoreIndex,
						hiScores[scoreIndex][0]);
				editor.putString("hiScore1_" + scoreIndex,
						hiScores[scoreIndex][1]);
				editor.putString("hiScore2_" + scoreIndex,
						hiScores[scoreIndex][2]);
				editor.putString("hiScore3_" + scoreIndex,
						hiScores[scoreIndex][3]);
			}

			editor.putString("lastScore0", lastScores[0]);
			editor.putString("lastScore1", lastScores[1]);
			editor.putString("lastScore2", lastScores[2]);
			editor.putString("lastScore3", lastScores[3]);

			editor.commit();
			if (tntView != null) {
				tntView.renderer.saveState(editor);
			}
		}
	}

	public final void reloadPayFlag() {
		if (gamePrefs != null) {
			payFlag = gamePrefs.getInt("ispay", 0);
		}
	}

	/**
	 * When mainPrefs holds the unlock value, the five locked tile buttons switch to their unlocked
	 * backgrounds; those buttons must already be bound.
	 */
	public final void updateUnlockedTiles() {
		if (mainPrefs != null) {
			unlockFlag = mainPrefs.getInt("isctjh", 0);
		}

		if (unlockFlag == 1000) {
			tilemap2Button
					.setBackgroundResource(R.drawable.tilemap2_button);
			tilemap3Button
					.setBackgroundResource(R.drawable.tilemap3_button);
			tilemap4Button
					.setBackgroundResource(R.drawable.tilemap4_button);
			tilemap5Button
					.setBackgroundResource(R.drawable.tilemap5_button);
			tilemap6Button
					.setBackgroundResource(R.drawable.tilemap6_button);
		}
	}

	/**
	 * Only results with request code 128856 are handled: pending coins are credited and the stored
	 * payment result text is shown.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 128856) {
			if (pendingCoins > 0) {
				totalCoins += pendingCoins;
				pendingCoins = 0;
				saveAll();
			}
			payResultTextView.setText(payResultText);
		}
	}

	/**
	 * Click handler for the two skill images. A skill is refused during a boss wave or while
	 * already active. With none left, the coin flow starts and the game pauses; otherwise the game
	 * pauses and a confirmation dialog appears at most once every 2500 ms.
	 */
	@Override
	public void onClick(View arg0) {
		if (screenState == 8) {
			if (arg0 == backButton) {
				showUpgradeMenu();
			}
		}

		switch (arg0.getId()) {
		case R.id.all_slow:
			if (bossWaveActive || slowActive) {
				return;
			}

			if (slowCount <= 0) {
				if (capMoney >= 20) {
					paymentManager.showExchangeDialog("slow");
				} else {
					paymentManager.pay("slow", prefsEditor);
				}
				tntView.renderer.pause();
				return;
			}
			tntView.renderer.pause();
			// Taps at 0 ms and 1000 ms pause the game twice but only the first opens a dialog.
			if ((System.currentTimeMillis() - allSlowCooldownStart) >= 2500) {
				allSlowCooldownStart = System.currentTimeMillis();
				String okTitle = this.getResources().getString(R.string.use);
				String okButton = this.getResources().getString(R.string.ok_use);
				String msg = this.getResources().getString(R.string.slowuse);
				TextView text = new TextView(this);

				text.setText(Html.fromHtml(msg));
				String cancelButton = this.getResources().getString(
						R.string.cancel_use);
				// Using the slow skill is left to TntSlowSkillListener; the negative button goes
				// to TntUnlockListener.
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this).setTitle(
						okTitle).setView(text).setPositiveButton(okButton,
						new TntSlowSkillListener(this)).setNegativeButton(
						cancelButton, new TntUnlockListener(this));

				AlertDialog alert = dialogBuilder.create();
				alert.show();
			}
			break;

		case R.id.all_sha:
			if (bossWaveActive || bishaActive) {
				return;
			}
			if (bishaCount <= 0) {
				if (capMoney >= 20) {
					paymentManager.showExchangeDialog("bisha");
				} else {
					paymentManager.pay("bisha", prefsEditor);
				}
				tntView.renderer.pause();
				return;
			}
			tntView.renderer.pause();
			if ((System.currentTimeMillis() - allShaCooldownStart) >= 2500) {
				allShaCooldownStart = System.currentTimeMillis();
				String okTitle = this.getResources().getString(R.string.use);
				String okButton = this.getResources().getString(R.string.ok_use);
				String msg = this.getResources().getString(R.string.bishaiuse);
				TextView text = new TextView(this); // 提示面板

				text.setText(Html.fromHtml(msg));
				final String cancelButton = this.getResources().getString(
						R.string.cancel_use);

				// Using the kill skill is left to TntVibrateSkillListener; the negative button
				// goes to TntDismissCloseListener.
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this).setTitle(
						okTitle).setView(text).setPositiveButton(okButton,
						new TntVibrateSkillListener(this)).setNegativeButton(
						cancelButton, new TntDismissCloseListener(this));

				AlertDialog alert = dialogBuilder.create();
				alert.show();
			}
			break;

		}

	}

	/**
	 * The window features are requested before any content view is set, as the platform requires.
	 * Progress arrays are allocated here so onResume, which always follows, can fill them, and the
	 * payment helper is picked by channel type before the main menu appears.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mainPrefs = getPreferences(MODE_MULTI_PROCESS);
		this.uiHandler.post(this.uiUpdater);

		payManager = new AnalyticsHelper(getApplicationContext(),
				LogActivity.channelKey, LogActivity.appId);

		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		this.vibratorService = (Vibrator) this.getSystemService(Service.VIBRATOR_SERVICE);
		resources = getResources();
		pauseDrawable = resources.getDrawable(R.drawable.pause);
		playDrawable = resources.getDrawable(R.drawable.play);
		fastDrawable = resources.getDrawable(R.drawable.fast);
		fasterDrawable = resources.getDrawable(R.drawable.faster);
		fastestDrawable = resources.getDrawable(R.drawable.fastest);
		gamePrefs = getPreferences(MODE_PRIVATE);
		levelCompleted = new boolean[7][11][301];
		levelStars = new int[7][11];
		turretUpgradeA = new int[5];
		turretUpgradeB = new int[5];
		hiScores = new String[10][4];
		lastScores = new String[4];
		// Up to 10 simultaneous streams on the music stream.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);

		gameHandler = new TntMessageHandler(this);

		// Channel type 2 uses PurchaseDialog, type 3 ToolPayHelper, anything else PurchaseManager.
		if (ChannelInfo.getChannelType(this) == 2) {
			new PurchaseDialog(this);
		} else if (ChannelInfo.getChannelType(this) == 3) {
			ToolPayHelper.getInstance(this);
		} else {
			new PurchaseManager(this);
		}

		prefsEditor = gamePrefs.edit();

		this.showMainMenu();
	}

	/**
	 * Back always navigates within the app: the upgrade detail goes back to the upgrade menu, a
	 * running game pauses and asks to leave, the main menu saves and asks to quit, and every other
	 * screen returns to the main menu.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (screenState == UPGRADE2_MENU) {
				showUpgradeMenu();
				result = true;
			} else if (screenState == GAME_RUNNING) {
				tntView.renderer.pause();
				confirmQuitRun();
				result = true;
			} else if (screenState == MAIN_MENU) {
				saveAll();
				confirmQuit();
				result = true;
			} else {
				showMainMenu();
				result = true;
			}
		} else if ((keyCode == KeyEvent.KEYCODE_HOME)
				&& (musicOn && (mediaPlayer != null))) {
			mediaPlayer.pause();
		}
		return result;
	}

	/**
	 * Saves all progress and slows the render thread whenever the activity leaves the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		payManager.pauseSession(this);
		saveAll();
		if (tntView != null)
			tntView.renderThread.slowDown();
	}

	/**
	 * Reloads all progress, falling back to difficulty 1, music and sound on, and zero counts.
	 * levelStars is rebuilt from the completion flags: four completed levels at difficulty 9 on
	 * one map give 12.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		payManager.resumeSession(this);
		if (gamePrefs != null) {
			newGameDifficulty = gamePrefs.getInt("newGameDifficulty", 1);

			musicOn = gamePrefs.getBoolean("music", true);
			soundOn = gamePrefs.getBoolean("sound", true);
			trophyTotal = gamePrefs.getInt("trophyTotal", 0);
			trophyTotalSaved = gamePrefs.getInt("trophyTotal", 0);
			capMoney = gamePrefs.getInt("capMoney", 0);
			slowCount = gamePrefs.getInt("slow", 0);
			bishaCount = gamePrefs.getInt("bisha", 0);

			for (int loop = 0; loop < 5; loop++) {
				turretUpgradeA[loop] = gamePrefs.getInt("turretUpgradeA" + loop,0);
				turretUpgradeB[loop] = gamePrefs.getInt("turretUpgradeB" + loop,0);
			}

			levelCompleted = new boolean[7][11][301];
			levelStars = new int[7][11];
			for (int mapIndex = 0; mapIndex <= 6; mapIndex++) {
				for (int difficulty = 1; difficulty <= 10; difficulty++) {
					for (int currentLevel = 1; currentLevel <= 100; currentLevel++) {
						levelCompleted[mapIndex][difficulty][currentLevel] = gamePrefs
								.getBoolean("tA" + mapIndex + "," + difficulty
										+ "," + currentLevel, false);
						if (levelCompleted[mapIndex][difficulty][currentLevel]) {
							levelStars[mapIndex][difficulty] += (difficulty <= 2) ? 1
									: (difficulty >= 9) ? 3 : 2;
						}
					}
				}
			}

			// The lastScores reads and addPendingCoins repeat on every pass with the same result;
			// only the first pass can credit coins.
			for (int scoreIndex = 0; scoreIndex < 10; ++scoreIndex) {
				lastScores[0] = gamePrefs.getString("lastScore0", "");
				lastScores[1] = gamePrefs.getString("lastScore1", "");
				lastScores[2] = gamePrefs.getString("lastScore2", "");
				lastScores[3] = gamePrefs.getString("lastScore3", "");
				addPendingCoins();
				hiScores[scoreIndex][0] = gamePrefs.getString("hiScore0_"+ scoreIndex, "");
				hiScores[scoreIndex][1] = gamePrefs.getString("hiScore1_"+ scoreIndex, "");
				hiScores[scoreIndex][2] = gamePrefs.getString("hiScore2_"+ scoreIndex, "");
				hiScores[scoreIndex][3] = gamePrefs.getString("hiScore3_"+ scoreIndex, "");
			}
		}
		// Restores the render thread speed that onPause lowered.
		if (tntView != null)
			tntView.renderThread.restoreSpeed();
	}

	/**
	 * Central touch handler. Every touch clears menuShown, then screenState picks the branch.
	 */
	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		int hiLevel;
		SharedPreferences.Editor editor;
		boolean result = false;
		menuShown = false;
		// 游主菜单界面
		switch (screenState) {
		case MAIN_MENU:
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// Opens the map picker on map 0. The label denominator is the trophies per level
				// times 100: difficulty 9 shows "12/300" when 12 trophies are earned.
				if (newGameButton.equals(arg0)) {
					setContentView(R.layout.level);
					screenState = LEVEL_MENU;
					mapCenterButton = (Button) findViewById(R.id.map_center_button);
					mapLeftButton = (Button) findViewById(R.id.map_left_button);
					mapRightButton = (Button) findViewById(R.id.map_right_button);
					levelLeftLayout = (LinearLayout) findViewById(R.id.level_left);
					levelCenterLayout = (LinearLayout) findViewById(R.id.level_center);
					levelRightLayout = (LinearLayout) findViewById(R.id.level_right);
					map1TrophyCount = (TextView) findViewById(R.id.map1_trophy_count);
					mapNameText = (TextView) findViewById(R.id.map_ma);
					suoLevelLayout = (LinearLayout) findViewById(R.id.suoLevel);
					suoLevelLayout.setVisibility(View.INVISIBLE);
					jiangbei0Image = (ImageView) findViewById(R.id.jiangbei0);
					jiangbei1Image = (ImageView) findViewById(R.id.jiangbei1);
					jiangbei2Image = (ImageView) findViewById(R.id.jiangbei2);
					mapCenterButton.setOnTouchListener(TNTnew.this);
					mapLeftButton.setOnTouchListener(TNTnew.this);
					mapRightButton.setOnTouchListener(TNTnew.this);
					difficultyText = (TextView) findViewById(R.id.difficulty_text);
					difficultyUpButton = (Button) findViewById(R.id.difficulty_up_button);
					difficultyDownButton = (Button) findViewById(R.id.difficulty_down_button);
					if (newGameDifficulty == 1) {
						difficultyDownButton.setVisibility(View.INVISIBLE);
					} else if (newGameDifficulty > 9) {
						difficultyUpButton.setVisibility(View.INVISIBLE);
					}
					mainMenuButton = (Button) findViewById(R.id.main_menu_button);
					difficultyText.setText(newGameDifficulty + "");
					mapIndex = 0;
					mapNameText.setText("地图:" + (mapIndex + 1));
					levelLeftLayout.setVisibility(View.INVISIBLE);
					result = true;
					hiLevel = ((newGameDifficulty <= 2) ? 1
							: (newGameDifficulty >= 9) ? 3 : 2) * 100;
					mapTrophyCount = levelStars[mapIndex][newGameDifficulty];
					map1TrophyCount.setText("" + mapTrophyCount + "/" + hiLevel);
					setMapBackground(mapTrophyCount);
					difficultyUpButton.setOnTouchListener(TNTnew.this);
					difficultyDownButton.setOnTouchListener(TNTnew.this);
					mainMenuButton.setOnTouchListener(TNTnew.this);
				} else if (resumeButton.equals(arg0)) {
					// Resuming passes map 1, which startGame ignores when not starting a new game.
					startGame(false, 1);
					result = true;
				} else if (scoreButton.equals(arg0)) {
					showScoreScreen();
					result = true;
				} else if (upgradeButton.equals(arg0)) {
					// The game is started once first so the renderer and startedFlag exist before
					// the upgrade menu replaces the game layout.
					if (!startedFlag) {
						startGame(false, 1);
					}
					showUpgradeMenu();
					result = true;
				} else if (settingsButton.equals(arg0)) {
					setContentView(R.layout.settings);
					screenState = SETTINGS_MENU;
					soundEffectsButton = (Button) findViewById(R.id.sound_effects_button);
					soundMusicButton = (Button) findViewById(R.id.sound_music_button);
					mainMenuButton = (Button) findViewById(R.id.main_menu_button);

					if (musicOn) {
						soundMusicButton.setText(resources
								.getString(R.string.on));
					} else {
						soundMusicButton.setText(resources
								.getString(R.string.off));
					}

					if (soundOn) {
						soundEffectsButton.setText(resources
								.getString(R.string.on));
					} else {
						soundEffectsButton.setText(resources
								.getString(R.string.off));
					}

					soundEffectsButton.setOnTouchListener(TNTnew.this);
					soundMusicButton.setOnTouchListener(TNTnew.this);
					mainMenuButton.setOnTouchListener(TNTnew.this);
					result = true;
				} else if (infoHelpButton.equals(arg0)) {
					showInfoScreen();
					result = true;
				} else if (aboutButton.equals(arg0)) {
					setContentView(R.layout.about);
					// The about screen uses the literal state 10, handled by handleInfoTouch.
					screenState = 10;
					mainMenuButton = (Button) findViewById(R.id.main_menu_button);
					mainMenuButton.setOnTouchListener(TNTnew.this);
					versionText = (TextView) findViewById(R.id.vsersionname);

					try {
						PackageInfo pi = this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_CONFIGURATIONS);
						versionText.setText("版本号：" + pi.versionName);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}

					result = true;
				} else if (quitGameButton.equals(arg0)) {
					confirmQuit();
					result = true;
				} else if (exchangeButton.equals(arg0)) {
					// The entered code goes to TntCodeDialogListener along with the text field and
					// this activity.
					final EditText editText = new EditText(this);
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder
							.setTitle("金币或激活码兑换")
							.setMessage(
									"请输入您获得的正确星河游戏兑换码并点击兑换即可获得相应的道具功能.\n(温馨提示:参加渠道活动、为游戏评5星、提出改进建议等都有可能获得星河游戏兑换码，客服:010-55550100)")
							.setIcon(android.R.drawable.ic_dialog_info)
							.setView(editText).setNegativeButton("取消",
									new TntForceShowListener(this));
					builder.setPositiveButton("兑换",
							new TntCodeDialogListener(this, editText, this));
					builder.show();
					result = true;
				}else if (payDjButton.equals(arg0)) {
					showPayScreen();
					result = true;
				}
			}
			break;
		// 地图选择
		case LEVEL_MENU:
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// Difficulty stays within 1..10. Going up from 9 to 10 hides the up button; every
				// change recomputes the trophy label and icons for the current map.
				if (difficultyUpButton.equals(arg0)) {
					if (newGameDifficulty < 10) {
						newGameDifficulty++;
						difficultyText.setText(newGameDifficulty + "");

						int hiLevel2 = (newGameDifficulty <= 2) ? 1
								: (newGameDifficulty >= 9) ? 3 : 2;

						int gameLevel = hiLevel2 * 100;
						mapTrophyCount = levelStars[mapIndex][newGameDifficulty];
						map1TrophyCount.setText("" + mapTrophyCount + "/"
								+ gameLevel);

						setMapBackground(mapTrophyCount);
						result = true;
					}

					if (newGameDifficulty > 9) {
						difficultyDownButton.setVisibility(View.VISIBLE);
						difficultyUpButton.setVisibility(View.INVISIBLE);

						result = true;
					} else {
						difficultyDownButton.setVisibility(View.VISIBLE);
						difficultyUpButton.setVisibility(View.VISIBLE);

						result = true;
					}

					result = true;
				} else if (difficultyDownButton.equals(arg0)) {
					if (newGameDifficulty > 1) {
						newGameDifficulty--;
						difficultyText.setText(newGameDifficulty + "");
						int hiLevel2 = ((newGameDifficulty <= 2) ? 1
								: (newGameDifficulty >= 9) ? 3 : 2) * 100;
						mapTrophyCount = levelStars[mapIndex][newGameDifficulty];
						map1TrophyCount.setText("" + mapTrophyCount + "/"
								+ hiLevel2);
						setMapBackground(mapTrophyCount);
						result = true;
					}

					if (newGameDifficulty == 1) {
						difficultyUpButton.setVisibility(View.VISIBLE);
						difficultyDownButton.setVisibility(View.INVISIBLE);

						result = true;
					} else {
						difficultyDownButton.setVisibility(View.VISIBLE);
						difficultyUpButton.setVisibility(View.VISIBLE);

						result = true;
					}

					result = true;
				} else if ((mapIndex == 0) && mapLeftButton.equals(arg0)) {
					result = false;
				} else if ((mapIndex == 6) && mapRightButton.equals(arg0)) {
					result = false;
				} else if (mapLeftButton.equals(arg0)) {
					mapIndex = mapIndex - 1;

					mapNameText.setText("地图:" + (mapIndex + 1));
					levelRightLayout.setVisibility(View.VISIBLE);
					levelLeftLayout.setVisibility(View.VISIBLE);

					if (mapIndex == 0) {
						mapCenterButton
								.setBackgroundResource(R.drawable.tilemap0_button);
						levelLeftLayout.setVisibility(View.INVISIBLE);
					} else if (mapIndex == 1) {
						mapCenterButton
								.setBackgroundResource(R.drawable.tilemap1_button);
					} else if (mapIndex == 2) {
						mapCenterButton
								.setBackgroundResource(R.drawable.tilemap2_button);
					} else if (mapIndex == 3) {
						mapCenterButton
								.setBackgroundResource(R.drawable.tilemap3_button);
					} else if (mapIndex == 4) {
						mapCenterButton
								.setBackgroundResource(R.drawable.tilemap4_button);
					} else if (mapIndex == 5) {
						mapCenterButton
								.setBackgroundResource(R.drawable.tilemap5_button);
					} else if (mapIndex == 6) {
						mapCenterButton
								.setBackgroundResource(R.drawable.tilemap6_button);
						levelRightLayout.setVisibility(View.VISIBLE);
					}

					if (mapIndex < 0) {
						mapIndex = 0;
					}
					if (mainPrefs != null) {
						unlockFlag = mainPrefs.getInt("isctjh", 0);
					}

					if ((mapIndex < 3) || (unlockFlag == 1000)) {
						suoLevelLayout.setVisibility(View.INVISIBLE);
					} else {
						suoLevelLayout.setVisibility(View.VISIBLE);
					}

					result = true;
					int gameLevel = ((newGameDifficulty <= 2) ? 1
							: (newGameDifficulty >= 9) ? 3 : 2) * 100;
					mapTrophyCount = levelStars[mapIndex][newGameDifficulty];
					map1TrophyCount.setText("" + mapTrophyCount + "/"
							+ gameLevel);
					setMapBackground(mapTrophyCount);
				} else if (mapCenterButton.equals(arg0)) {
					// A locked map starts the unlock purchase instead of a game.
					result = true;
					if (mainPrefs != null) {
						unlockFlag = mainPrefs.getInt("isctjh", 0);
					}

					if ((mapIndex >= 3) && (unlockFlag != 1000)) {
						paymentManager.pay("game_jh", prefsEditor);
					} else {
						startGame(true, mapIndex);
					}
				} else if (mapRightButton.equals(arg0)) {
					levelRightLayout.setVisibility(View.VISIBLE);
					levelLeftLayout.setVisibility(View.VISIBLE);
					mapIndex = mapIndex + 1;
					mapNameText.setText("地图:" + (mapIndex + 1));
					if (mapIndex == 1) {
						mapCenterButton
								.setBackgroundResource(R.drawable.tilemap1_button);
					} else if (mapIndex == 2) {
						mapCenterButton
								.setBackgroundResource(R.drawable.tilemap2_button);
					} else if (mapIndex == 3) {
						mapCenterButton
								.setBackgroundResource(R.drawable.tilemap3_button);
					} else if (mapIndex == 4) {
						mapCenterButton
								.setBackgroundResource(R.drawable.tilemap4_button);
					} else if (mapIndex == 5) {
						mapCenterButton
								.setBackgroundResource(R.drawable.tilemap5_button);
					} else if (mapIndex == 6) {
						mapCenterButton
								.setBackgroundResource(R.drawable.tilemap6_button);
						levelRightLayout.setVisibility(View.INVISIBLE);
					}

					if (mapIndex > 6) {
						mapIndex = 6;
					}
					if (mainPrefs != null) {
						unlockFlag = mainPrefs.getInt("isctjh", 0);
					}

					if ((mapIndex < 3) || (unlockFlag == 1000)) {
						suoLevelLayout.setVisibility(View.INVISIBLE);
					} else {
						suoLevelLayout.setVisibility(View.VISIBLE);
					}

					result = true;

					int gameLevel = ((newGameDifficulty <= 2) ? 1
							: (newGameDifficulty >= 9) ? 3 : 2) * 100;
					mapTrophyCount = levelStars[mapIndex][newGameDifficulty];
					map1TrophyCount.setText("" + mapTrophyCount + "/"
							+ gameLevel);
					setMapBackground(mapTrophyCount);

				} else if (mainMenuButton.equals(arg0)) {
					showMainMenu();

					result = true;
				}

			}
			break;
		// 游戏运行
		case GAME_RUNNING:
			result = handleGameTouch(arg0, event);
			break;
		// 升级
		case UPGRADE_MENU:
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (mainMenuButton.equals(arg0)) {
					showMainMenu();
					result = true;
				} else if (machinegunButton.equals(arg0)) {
					showUpgradeScreen(0);
					result = true;
				} else if (cannonButton.equals(arg0)) {
					showUpgradeScreen(1);
					result = true;
				} else if (missileButton.equals(arg0)) {
					showUpgradeScreen(2);
					result = true;
				} else if (laserButton.equals(arg0)) {
					showUpgradeScreen(3);
					result = true;
				}
			}
			break;
		// 得分
		case SCORE_MENU:
			result = handleInfoTouch(arg0, event);
			break;
		// 了解
		case INFO_MENU:
			result = handleInfoTouch(arg0, event);
			break;
		// 设置
		case SETTINGS_MENU:
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (mainMenuButton.equals(arg0)) {
					showMainMenu();
					result = true;
				} else if (soundEffectsButton.equals(arg0)) {
					if (soundOn) {
						soundOn = false;
						soundEffectsButton.setText(resources
								.getString(R.string.off));
					} else {
						soundEffectsButton.setText(resources
								.getString(R.string.on));
						soundOn = true;
					}
					result = true;
				} else if (soundMusicButton.equals(arg0)) {
					if (musicOn) {
						musicOn = false;
						soundMusicButton.setText(resources
								.getString(R.string.off));
					} else {
						musicOn = true;
						soundMusicButton.setText(resources
								.getString(R.string.on));
					}
					result = true;
				}
			}
			break;
		// 升级
		case UPGRADE2_MENU:
			// Upgrade purchases. The level is incremented first and then the cost at the new level
			// is subtracted, which is the same table entry the check used: level 1 with cost[2] =
			// 30 and 50 trophies ends at level 2 with 20 trophies. Each purchase saves everything
			// and the renderer state.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (backButton.equals(arg0)) {
					showUpgradeMenu();
					result = true;
				} else {
					if (gamePrefs != null) {
						editor = gamePrefs.edit();
					} else {
						editor = null;
					}
					// updateUpgradeStars runs before and after the purchase so the labels and
					// stars show the new level.
					if (upgradeAButton.equals(arg0)) {
						updateUpgradeStars();
						switch (upgradeIndex) {
						case 0:
							if (startedFlag) {
								if ((turretUpgradeA[upgradeIndex] < 6)
										&& (Turret.machinegunDamageCost[turretUpgradeA[upgradeIndex] + 1] <= trophyTotal)) {
									turretUpgradeA[upgradeIndex]++;
									trophyTotal -= Turret.machinegunDamageCost[turretUpgradeA[upgradeIndex]];
									saveAll();
									tntView.renderer.saveState(editor);
									result = true;
								} else if ((turretUpgradeA[upgradeIndex] < 6)
										&& (Turret.machinegunDamageCost[turretUpgradeA[upgradeIndex] + 1] > trophyTotal)) {
									if (capMoney >= 20) {
										paymentManager
												.showExchangeDialog("sory");
									} else {
										paymentManager.pay("sory",prefsEditor);
									}
									result = true;
								}
							} else {
								showUpgradeWarning();
								result = true;
							}

							break;
						case 1:
							if (startedFlag) {

								if ((turretUpgradeA[upgradeIndex] < 6)
										&& (Turret.cannonDamageCost[turretUpgradeA[upgradeIndex] + 1] <= trophyTotal)) {
									turretUpgradeA[upgradeIndex]++;
									trophyTotal -= Turret.cannonDamageCost[turretUpgradeA[upgradeIndex]];
									saveAll();
									tntView.renderer.saveState(editor);
									result = true;
								} else if ((turretUpgradeA[upgradeIndex] < 6)
										&& (Turret.machinegunDamageCost[turretUpgradeA[upgradeIndex] + 1] > trophyTotal)) {
									if (capMoney >= 20) {
										paymentManager
												.showExchangeDialog("sory");
									} else {
										paymentManager.pay("sory",prefsEditor);
									}
									result = true;
								}
							} else {
								showUpgradeWarning();
								result = true;
							}

							break;
						case 2:
							if (startedFlag) {
								if ((turretUpgradeA[upgradeIndex] < 6)
										&& (Turret.missileDamageCost[turretUpgradeA[upgradeIndex] + 1] <= trophyTotal)) {
									turretUpgradeA[upgradeIndex]++;
									trophyTotal -= Turret.missileDamageCost[turretUpgradeA[upgradeIndex]];
									saveAll();
									tntView.renderer.saveState(editor);
									result = true;
								} else if ((turretUpgradeA[upgradeIndex] < 6)
										&& (Turret.machinegunDamageCost[turretUpgradeA[upgradeIndex] + 1] > trophyTotal)) {
									if (capMoney >= 20) {
										paymentManager
												.showExchangeDialog("sory");
									} else {
										paymentManager.pay("sory",prefsEditor);
									}
									result = true;
								}
							} else {
								showUpgradeWarning();
								result = true;
							}

							break;
						case 3:
							if (startedFlag) {
								if ((turretUpgradeA[upgradeIndex] < 6)
										&& (Turret.laserDamageCost[turretUpgradeA[upgradeIndex] + 1] <= trophyTotal)) {
									turretUpgradeA[upgradeIndex]++;
									trophyTotal -= Turret.laserDamageCost[turretUpgradeA[upgradeIndex]];
									saveAll();
									tntView.renderer.saveState(editor);
									result = true;
								} else if ((turretUpgradeA[upgradeIndex] < 6)
										&& (Turret.machinegunDamageCost[turretUpgradeA[upgradeIndex] + 1] > trophyTotal)) {
									if (capMoney >= 20) {
										paymentManager
												.showExchangeDialog("sory");
									} else {
										paymentManager.pay("sory",prefsEditor);
									}
									result = true;
								}
							} else {
								showUpgradeWarning();
								result = true;
							}

							break;
						case 4:
							if (startedFlag) {
								// Interest levels cap at 4, matching its table in
								// updateUpgradeStars.
								if ((turretUpgradeA[upgradeIndex] < 4)
										&& (GameEngine.interestCosts[turretUpgradeA[upgradeIndex] + 1] <= trophyTotal)) {
									turretUpgradeA[upgradeIndex]++;
									trophyTotal -= GameEngine.interestCosts[turretUpgradeA[upgradeIndex]];
									saveAll();
									tntView.renderer.saveState(editor);
									result = true;
								} else if ((turretUpgradeA[upgradeIndex] < 6)
										&& (Turret.machinegunDamageCost[turretUpgradeA[upgradeIndex] + 1] > trophyTotal)) {
									if (capMoney >= 20) {
										paymentManager
												.showExchangeDialog("sory");
									} else {
										paymentManager.pay("sory",prefsEditor);
									}
									result = true;
								}
							} else {
								showUpgradeWarning();
								result = true;
							}
							break;
						}
						updateUpgradeStars();
						result = true;
					} else if (upgradeBButton.equals(arg0)) {
						updateUpgradeStars();
						switch (upgradeIndex) {
						case 0:
							if (startedFlag) {
								if ((turretUpgradeB[upgradeIndex] < 4)
										&& (Turret.machinegunRangeCost[turretUpgradeB[upgradeIndex] + 1] <= trophyTotal)) {
									turretUpgradeB[upgradeIndex]++;
									trophyTotal -= Turret.machinegunRangeCost[turretUpgradeB[upgradeIndex]];
									saveAll();
									tntView.renderer.saveState(editor);
									result = true;
								} else if ((turretUpgradeB[upgradeIndex] < 4)
										&& (Turret.machinegunRangeCost[turretUpgradeB[upgradeIndex] + 1] > trophyTotal)) {
									if (capMoney >= 20) {
										paymentManager
												.showExchangeDialog("sory");
									} else {
										paymentManager.pay("sory",prefsEditor);
									}
									result = true;
								}
							} else {
								showUpgradeWarning();
								result = true;
							}

							break;
						case 1:
							if (startedFlag) {
								if ((turretUpgradeB[upgradeIndex] < 4)
										&& (Turret.cannonSpeedCost[turretUpgradeB[upgradeIndex] + 1] <= trophyTotal)) {
									turretUpgradeB[upgradeIndex]++;
									trophyTotal -= Turret.cannonSpeedCost[turretUpgradeB[upgradeIndex]];
									saveAll();
									tntView.renderer.saveState(editor);
									result = true;
								} else if ((turretUpgradeB[upgradeIndex] < 4)
										&& (Turret.cannonSpeedCost[turretUpgradeB[upgradeIndex] + 1] > trophyTotal)) {
									if (capMoney >= 20) {
										paymentManager
												.showExchangeDialog("sory");
									} else {
										paymentManager.pay("sory",prefsEditor);
									}
									result = true;
								}
							} else {
								showUpgradeWarning();
								result = true;
							}
							break;
						case 2:
							if (startedFlag) {
								if ((turretUpgradeB[upgradeIndex] < 4)
										&& (Turret.missileAirDamageCost[turretUpgradeB[upgradeIndex] + 1] <= trophyTotal)) {
									turretUpgradeB[upgradeIndex]++;
									trophyTotal -= Turret.missileAirDamageCost[turretUpgradeB[upgradeIndex]];
									saveAll();
									tntView.renderer.saveState(editor);
									result = true;
								} else if ((turretUpgradeB[upgradeIndex] < 4)
										&& (Turret.missileAirDamageCost[turretUpgradeB[upgradeIndex] + 1] > trophyTotal)) {
									if (capMoney >= 20) {
										paymentManager
												.showExchangeDialog("sory");
									} else {
										paymentManager.pay("sory",prefsEditor);
									}
									result = true;
								}
							} else {
								showUpgradeWarning();
								result = true;
							}

							break;
						case 3:
							if (startedFlag) {
								if ((turretUpgradeB[upgradeIndex] < 4)
										&& (Turret.laserSpeedCost[turretUpgradeB[upgradeIndex] + 1] <= trophyTotal)) {
									turretUpgradeB[upgradeIndex]++;
									trophyTotal -= Turret.laserSpeedCost[turretUpgradeB[upgradeIndex]];
									saveAll();
									tntView.renderer.saveState(editor);
									result = true;
								} else if ((turretUpgradeB[upgradeIndex] < 4)
										&& (Turret.laserSpeedCost[turretUpgradeB[upgradeIndex] + 1] > trophyTotal)) {
									if (capMoney >= 20) {
										paymentManager
												.showExchangeDialog("sory");
									} else {
										paymentManager.pay("sory",prefsEditor);
									}
									result = true;
								}
							} else {
								showUpgradeWarning();
								result = true;
							}
							break;
						case 4:
							if (startedFlag) {
								if ((turretUpgradeB[upgradeIndex] < 4)
										&& (GameEngine.startCashCosts[turretUpgradeB[upgradeIndex] + 1] <= trophyTotal)) {
									turretUpgradeB[upgradeIndex]++;
									trophyTotal -= GameEngine.startCashCosts[turretUpgradeB[upgradeIndex]];
									saveAll();
									tntView.renderer.saveState(editor);
									result = true;
								} else if ((turretUpgradeB[upgradeIndex] < 4)
										&& (GameEngine.startCashCosts[turretUpgradeB[upgradeIndex] + 1] > trophyTotal)) {

									if (capMoney >= 20) {
										paymentManager
												.showExchangeDialog("sory");
									} else {
										paymentManager.pay("sory",prefsEditor);
									}
									result = true;
								}
							} else {
								showUpgradeWarning();
								result = true;
							}
						}

						updateUpgradeStars();
						result = true;
					}
				}
			}
			break;
		case PAYDJ_MENU:
			// Every shop item uses the exchange dialog when there are at least 20 coins and a
			// payment otherwise, with keys ending in "1"; "shopPay" always pays. Touches on other
			// views report false.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				result = true;
				if (mainMenuButton.equals(arg0)) {
					showMainMenu();
				} else if (paybishaButton.equals(arg0)) {
					if (capMoney >= 20) {
						paymentManager.showExchangeDialog("bisha1");
					} else {
						paymentManager.pay("bisha1", prefsEditor);
					}
				}else if (paycashButton.equals(arg0)) {
					if (capMoney >= 20) {
						paymentManager.showExchangeDialog("cash1");
					} else {
						paymentManager.pay("cash1", prefsEditor);
					}
				}else if (paytrophyButton.equals(arg0)) {
					if (capMoney >= 20) {
						paymentManager.showExchangeDialog("trophy1");
					} else {
						paymentManager.pay("trophy1", prefsEditor);
					}

				}else if (payyanshiButton.equals(arg0)) {
					if (capMoney >= 20) {
						paymentManager.showExchangeDialog("slow1");
					} else {
						paymentManager.pay("slow1", prefsEditor);
					}
				}else if (cashPaysButton.equals(arg0)) {
					paymentManager.pay("shopPay",prefsEditor);
				} else {
					result = false;
				}
			}
			break;
		case 10:
			result = handleInfoTouch(arg0, event);
			break;
		}

		return result;
	}

	/**
	 * Shared by the score, info and about screens. Help starts TeachActivity, then finishes this
	 * activity and ends the process.
	 */
	private boolean handleInfoTouch(View arg0, MotionEvent event) {
		boolean result = false;
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (mainMenuButton.equals(arg0)) {
				showMainMenu();
				result = true;
			} else if (helpTeachButton.equals(arg0)) {
				Intent intent = new Intent(this, TeachActivity.class);
				startActivity(intent);
				finish();
				System.exit(0);
				result = true;
			}
		}
		return result;
	}

	/**
	 * Handles touches that no child view consumed, only while a game runs. Down and move drag a
	 * new turret; up places it or, with nothing selected, hit-tests an existing turret and opens
	 * its upgrade panel.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;

		int action = event.getAction();
		if (screenState == GAME_RUNNING) {
			// 移动塔
			if (!placingTurret
					&& (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_DOWN)) {
				if (selectedTurret != null) {
					tntView.renderer.moveTurret(selectedTurret, event
							.getRawX(),
							event.getRawY() - tntView.renderer.cellHeight);
					result = true;
				} else {
					result = false;
				}
			} else if (!placingTurret && action == MotionEvent.ACTION_UP) {
				if (selectedTurret != null) {
					if (!tntView.renderer.placeNearby(selectedTurret, event
							.getRawX(),
							event.getRawY() - tntView.renderer.cellHeight)) {
						tntView.renderer.sellTurret(selectedTurret);
						selectedTurret = null;
						menuFrame.setVisibility(View.VISIBLE);
						placementFrame.setVisibility(View.INVISIBLE);
					}
					result = true;
				} else {
					// turretAt gets the raw point without the one-cell lift, since it selects an
					// existing turret rather than positioning one.
					selectedTurret = tntView.renderer.turretAt(event.getRawX(),
									event.getRawY());
					if (selectedTurret != null) {
						tntView.renderer.startZoom((int) selectedTurret.x,(int) selectedTurret.y);
						placingTurret = true;
						upgradeFrame.setVisibility(View.VISIBLE);

						Drawable turretDrawable1;
						Drawable upgradeDrawable1;
						Drawable upgradeDrawable2;
						int price;
						// Base price p by type matches the buy prices: 250, 1500, 2000 and 6000.
						switch (selectedTurret.type) {
						case 1:
							turretDrawable1 = resources
									.getDrawable(R.drawable.gun_1_large);
							upgradeDrawable1 = resources
									.getDrawable(R.drawable.gun_2_large);
							upgradeDrawable2 = resources
									.getDrawable(R.drawable.gun_3_large);
							price = 1500;
							break;
						case 2:
							turretDrawable1 = resources
									.getDrawable(R.drawable.launcher_1_large);
							upgradeDrawable1 = resources
									.getDrawable(R.drawable.launcher_2_large);
							upgradeDrawable2 = resources
									.getDrawable(R.drawable.launcher_3_large);
							price = 2000;
							break;
						case 3:
							turretDrawable1 = resources
									.getDrawable(R.drawable.laser_red_large);
							upgradeDrawable1 = resources
									.getDrawable(R.drawable.laser_green_large);
							upgradeDrawable2 = resources
									.getDrawable(R.drawable.laser_blue_large);
							price = 6000;
							break;
						default:
							turretDrawable1 = resources
									.getDrawable(R.drawable.mg_1_large);
							upgradeDrawable1 = resources
									.getDrawable(R.drawable.mg_2_large);
							upgradeDrawable2 = resources
									.getDrawable(R.drawable.mg_3_large);
							price = 250;
						}

						// Selling returns 75% of what the turret cost in total. Tier 1 has cost p,
						// so it sells for 0.75p and upgrades for 2p and 6p. Tier 2 has cost 3p, so
						// it sells for 2.25p and upgrades for 4p. Tier 3 has cost 7p, so it sells
						// for 5.25p with no upgrades. A cannon gives 1125, 3375 and 7875.
						switch (selectedTurret.tier) {
						case 2:
							upgradeDeleteButton
									.setBackgroundDrawable(upgradeDrawable1);
							upgrade3Button
									.setBackgroundDrawable(upgradeDrawable2);
							upgrade2Frame.setVisibility(View.INVISIBLE);
							upgrade3Frame.setVisibility(View.VISIBLE);
							sellPrice = (int) ((0.75f * price) * 3.0);
							upgradeCostC = price * 4;
							upgradeDeletePriceText.setText("$"
									+ sellPrice);
							upgradeDeletePriceText
									.setTextColor(Color.BLACK);
							upgrade3PriceText.setText("$" + upgradeCostC);
							if (tntView.renderer.cash >= upgradeCostC) {
								upgrade3PriceText.setTextColor(Color.BLACK);
							} else {
								upgrade3PriceText.setTextColor(Color.RED);
							}
							result = true;
							break;
						case 3:
							upgradeDeleteButton
									.setBackgroundDrawable(upgradeDrawable2);
							upgrade2Frame.setVisibility(View.INVISIBLE);
							upgrade3Frame.setVisibility(View.INVISIBLE);
							sellPrice = (int) ((0.75f * price) * 7.0);
							upgradeDeletePriceText.setText("$"
									+ sellPrice);
							upgradeDeletePriceText
									.setTextColor(Color.BLACK);
							result = true;
							break;
						default:
							upgradeDeleteButton
									.setBackgroundDrawable(turretDrawable1);
							upgrade2Button
									.setBackgroundDrawable(upgradeDrawable1);
							upgrade3Button
									.setBackgroundDrawable(upgradeDrawable2);
							upgrade2Frame.setVisibility(View.VISIBLE);
							upgrade3Frame.setVisibility(View.VISIBLE);
							sellPrice = (int) (0.75f * price);
							upgradeCostB = price * 2;
							upgradeCostC = price * 6;
							upgradeDeletePriceText.setText("$"
									+ sellPrice);
							upgradeDeletePriceText
									.setTextColor(Color.BLACK);
							upgrade2PriceText.setText("$" + upgradeCostB);
							if (tntView.renderer.cash >= upgradeCostB) {
								upgrade2PriceText.setTextColor(Color.BLACK);
							} else {
								upgrade2PriceText.setTextColor(Color.RED);
							}
							upgrade3PriceText.setText("$" + upgradeCostC);

							if (tntView.renderer.cash >= upgradeCostC) {
								upgrade3PriceText.setTextColor(Color.BLACK);
							} else {
								upgrade3PriceText.setTextColor(Color.RED);
							}
							result = true;
							break;
						}
					} else {
						result = false;
					}
				}
			} else {
				result = false;
			}
		}

		return result;
	}

	/**
	 * Music follows window focus: it resumes when the window regains focus and pauses when it
	 * loses it, in both cases only when music is on and a player exists.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			if (musicOn && (mediaPlayer != null)) {
				mediaPlayer.start();
			}
		} else if (musicOn && (mediaPlayer != null)) {
			mediaPlayer.pause();
		}
	}
}
