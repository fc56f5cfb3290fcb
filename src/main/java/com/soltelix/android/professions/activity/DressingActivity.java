/*
 * Runs a dress-up game screen in which the player drags clothing from a sidebar onto a scaled
 * character image, one round after another. onCreate reads the launch arguments and picks the
 * character set. The first window focus sizes the character and posts the first round, and each
 * round then runs through startRound, beginRound, prepareRound, placeCostumeViews and
 * advanceRound. Touch events select a thumbnail, size the movable image to the character scale and
 * drag it until it comes within snapDistance of the item's attach point, which either moves on to
 * the next required category or passes a wrong item to a delayed runnable. The shared collections
 * track the views on the root layout and their z-order layers, and attemptCount is raised at
 * several points and captured by the delayed timeout runnable. From level 4 on, a progress bar
 * timer runs on its own thread, and a timed-out round offers a retry.
 */
package com.soltelix.android.professions.activity;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.soltelix.android.professions.ProfessionsApp;
import com.soltelix.android.professions.model.Category;
import com.soltelix.android.professions.model.Dress;
import com.soltelix.professions.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.acra.ErrorReporter;

/**
 * Many fields and methods have package access, and the helper runnables and click listeners are
 * each constructed with this activity as an argument.
 */
public class DressingActivity extends BaseActivity {
	/**
	 * Set per round in startRound: the hurry variant from level 4 on, otherwise the normal intro
	 * sound.
	 */
	String introSound;
	private FrameLayout timerRoot;
	private RelativeLayout rootLayout;
	private LinearLayout dressesLayout;
	private FrameLayout sidebar;
	private FrameLayout contentLayout;
	/**
	 * Ratio from the character bitmap's natural size to its on-screen size, computed once on first
	 * focus; item sizes and attach points are multiplied by it. Example: a 400x800 bitmap in a
	 * 300x900 parent gives min(0.75, 1.125) = 0.75.
	 */
	private float scale;
	/**
	 * These five indices are only set, all to 0, in startDebugMode.
	 */
	Integer backgroundIndex;
	Integer capIndex;
	Integer shoesIndex;
	Integer trousersIndex;
	Integer shirtIndex;
	com.soltelix.android.professions.model.Round currentRound;
	private com.soltelix.android.professions.model.DressingSet character;
	/**
	 * Last touch point, so ACTION_MOVE events that did not change the integer position are
	 * ignored.
	 */
	private Point touchStart;
	/**
	 * Dress picked from the thumbnails; null until a thumbnail is hit, and reset to null after a
	 * correct drop.
	 */
	protected com.soltelix.android.professions.model.Dress draggedItem;
	boolean dragging;
	/**
	 * Touch point relative to the movable image's top-left, in root layout coordinates, so the
	 * image keeps its grab point under the finger.
	 */
	private Point dragOffset;
	/**
	 * Slack in pixels around the movable image that still counts as grabbing it; 50 dp, set in
	 * onCreate.
	 */
	private double touchMargin;
	private double snapDistance;
	private MediaPlayer player;
	ImageView nextButton;
	ViewGroup resultsView;
	private ImageView costumeProgressImage;
	private ImageView humanImage;
	/**
	 * Window position of rootLayout, not of the human image; subtracted to turn window coordinates
	 * into root layout margins.
	 */
	private Point humanOffset;
	ImageView movableImage;
	ImageView backgroundImage;
	/**
	 * One Round per dress of the character's first category, in list order; round n reads index
	 * n-1.
	 */
	private List costumesOnLevel = new ArrayList();
	/**
	 * placedViews and viewLayers stay in step through addPlacedView and removePlacedView;
	 * viewLayers maps each placed view to its layer index for refreshLayers.
	 */
	private List placedViews = new ArrayList();
	private Map viewLayers = new HashMap();
	/**
	 * Sidebar thumbnail view to its dress, used by selectItemAt for hit-testing.
	 */
	private Map thumbnailItems = new HashMap();
	/**
	 * Categories still to be dressed this round; prepareRound replaces it and a correct drop
	 * removes one.
	 */
	private List requiredCategories = new ArrayList();
	private ProgressBar progressBar;
	boolean timerRunning = false;
	boolean roundActive = false;
	/**
	 * Raised by advanceRound, scheduleTimeout and showResults; scheduleTimeout hands its current
	 * value to the timeout runnable.
	 */
	int attemptCount = 0;
	/**
	 * 1-based attempt number for the current round; raised on each timed-out round at level 4 or
	 * above and reset to 1 when the next round starts.
	 */
	private int tryCount = 1;
	int roundNumber;
	int currentLevel;
	/**
	 * Dress to view for items placed through placeItem, so removeItem can take them off again.
	 */
	Map placedItemViews = new HashMap();
	private View loadScreen;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.dressing);
		this.loadScreen = findViewById(R.id.load_screen);

		// Thresholds scale with density: at density 2.0 touchMargin is 100 px and snapDistance 80
		// px.
		this.touchMargin = 50D * getDensity();
		this.snapDistance = 40D * getDensity();
		this.nextButton = ((ImageView) this.findViewById(R.id.next));
		this.resultsView = ((ViewGroup) this.findViewById(R.id.results));
		this.costumeProgressImage = ((ImageView) this
				.findViewById(R.id.costumeProgress));
		this.humanImage = ((ImageView) this.findViewById(R.id.human));
		this.dressesLayout = ((LinearLayout) findViewById(R.id.dresses));
		this.movableImage = ((ImageView) findViewById(R.id.movable_image));
		this.rootLayout = ((RelativeLayout) findViewById(R.id.root));
		this.sidebar = (FrameLayout) this.findViewById(R.id.sidebar);
		// Sidebar weight 27 and content weight 73 split the row 27 to 73; createThumbnail sizes
		// thumbnails from the same 27 percent of the screen width.
		LinearLayout.LayoutParams sidebarLayout = (LinearLayout.LayoutParams) sidebar
				.getLayoutParams();
		sidebarLayout.weight = 27f;
		sidebar.setLayoutParams(sidebarLayout);
		this.backgroundImage = (ImageView) this.findViewById(R.id.backgroud);
		this.contentLayout = ((FrameLayout) this.findViewById(R.id.content));
		LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) this.contentLayout
				.getLayoutParams();
		contentLayoutParams.weight = 73f;
		this.contentLayout.setLayoutParams(contentLayoutParams);

		// onRoundComplete builds a second DressingState from the same extras to read the level.
		this.launchArgs = new DressingState(this.getIntent().getExtras());

		// Below level 4, timerRoot stays null; startTimer and onWindowFocusChanged check for that
		// before touching the timer.
		if (launchArgs.getLevel() >= 4){
			this.timerRoot = ((FrameLayout) this.findViewById(R.id.timer_root));
			this.timerRoot.setVisibility(View.VISIBLE);
			this.progressBar = ((ProgressBar) this.findViewById(R.id.progress));
		}

		com.soltelix.android.professions.model.DressingFactory factory = com.soltelix.android.professions.model.DressingFactory
				.getInstance();
		String personIcon = launchArgs.getIcon();
		
		com.a.a.b.a("Dressing Games Started.");
		com.a.a.b.a("Started " + launchArgs.getLevel() + " level.");

		// Sets are matched by icon string; if several match, the last one wins, and if none
		// matches, character stays null.
		for (com.soltelix.android.professions.model.DressingSet person : (List<com.soltelix.android.professions.model.DressingSet>) factory
				.getSets()) {
			Log.d("DressingActivity", "iconRes:" + personIcon + " person.getIcon():" + person.getIcon());
			if (personIcon.equals(person.getIcon())) {
				this.character = person;
				com.a.a.b.a("Selected " + person.getName() + " character.");
			}
		}
		// Only the first round loads costumes here; for a later round costumesOnLevel stays empty
		// until getCostume finds it too short and reloads it.
		if (launchArgs.getRound()<=1){
			loadCostumes();
		}


	}

	private void loadCostumes() {
		// Cleared first so that repeated loads do not append the same rounds twice.
		this.costumesOnLevel.clear();

		for (com.soltelix.android.professions.model.Dress dress : (List<com.soltelix.android.professions.model.Dress>) ((com.soltelix.android.professions.model.Category) this.character
				.getDresses().get(0)).getDresses())
			this.costumesOnLevel.add(dress.getRound());
	}

	/**
	 * Each focus gain restarts background music, but the one-time layout and round start run only
	 * while roundActive is false; onResume sets it true once a round has a number.
	 */
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		if (hasWindowFocus) {
			startSound();
			if (!this.roundActive) {
				this.roundActive = true;
				ViewGroup parent = (ViewGroup) this.humanImage.getParent();
				Point size = com.soltelix.android.professions.model.DressingFactory
						.getInstance().loadBitmapSize(this.character.getName());
				// Fits the character into its parent with its aspect ratio kept, using the smaller
				// of the two axis ratios.
				this.scale = Math.min((float) parent.getWidth() / size.x,
						(float) parent.getHeight() / size.y);
				ViewGroup.LayoutParams layoutParams = this.humanImage
						.getLayoutParams();
				layoutParams.width = (int) (size.x * this.scale);
				layoutParams.height = (int) (size.y * this.scale);
				this.humanImage.setLayoutParams(layoutParams);
				// Taken here because view sizes and window positions are known once the window has
				// focus.
				this.humanOffset = getScreenPosition(this.rootLayout);

				// Posted so the round starts after this callback returns instead of inside it.
				new Handler().post(new StartRoundRunnable(this));
			}

		} else if ((this.timerRoot != null)&&(this.timerRoot.getVisibility()==View.VISIBLE)) {
			this.timerRunning = false;
			this.progressBar.setProgress(0);
		}
	}

	/**
	 * Walks the tree depth first, detaching background drawable callbacks and clearing image
	 * bitmaps, and empties each group only after its children are released.
	 */
	private void releaseViewTree(View v) {
		if (v.getBackground() != null)
			v.getBackground().setCallback(null);
		if (v instanceof ImageView)
			((ImageView) v).setImageBitmap(null);
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			for (int i = 0; i < vg.getChildCount(); i++)
				releaseViewTree(vg.getChildAt(i));
			((ViewGroup) v).removeAllViews();
		}
	}

	/**
	 * Progress is driven by ProgressTimerRunnable on a new thread, with a Handler made here on the
	 * calling thread; timerRunning is set true first and is set false again by endRound and on
	 * focus loss.
	 */
	private void startTimer() {
		if (this.timerRoot != null && this.timerRoot.getVisibility() == View.VISIBLE) {
			final ProgressBar progress = this.progressBar;
			this.timerRunning = true;
			progress.setProgress(0);
			Handler handler = new Handler();
			Thread thread = new Thread(new ProgressTimerRunnable(this, progress,
					handler));
			thread.start();
		}
	}
	
	/**
	 * The round number is 1-based.
	 */
	void startRound(int level, int round) {
		this.resultsView.setVisibility(View.INVISIBLE);
		this.showLoading();
		// getCostume maps the 1-based round to costumesOnLevel index round-1.
		this.currentRound = this.getCostume(round);
		ArrayList sounds = new ArrayList();
		if (level >= 4) {
			introSound = this.currentRound.getIntroHurrySound();
		} else {
			introSound = this.currentRound.getIntroSound();
		}
		// Preloads three sounds: the chosen intro, the ready sound and the character's timeout
		// sound.
		sounds.add(introSound);

		sounds.add(this.currentRound.getReadySound());
		sounds.add(this.character.getTimeoutSound());

		com.soltelix.android.professions.util.SoundPlayer soundPlayer = com.soltelix.android.professions.util.SoundPlayer
				.getInstance(this);
		soundPlayer.preloadSounds(sounds);
		soundPlayer.setSnappingSound(this.character.getSnappingSound());
		soundPlayer.setCorrectSounds(this.character.getCorrectSounds());
		soundPlayer.setIncorrectSounds(this.character.getIncorrectSounds());

		// Round 1 sets no mismatched sound here; round 2 uses the first entry and round 3 onward
		// the second, so the list needs two entries by round 3.
		if (round == 2) {
			soundPlayer.setMismatchedSound((String) this.character.getMismatchedSounds()
					.get(0));
		} else if (round >= 3) {
			soundPlayer.setMismatchedSound((String) this.character.getMismatchedSounds()
					.get(1));
		}

		Log.d("DressingActivity", " mIntroSound:" + introSound);
		beginRound(level, round, this.currentRound);

		// Debug mode is read from the asset file on each round and, when on, replaces the layout
		// beginRound has just built.
		if (isDebugMode()) {
			startDebugMode();
		}
	}

	/**
	 * Order matters: the old player is stopped, the root layout and layer maps are cleared, the
	 * background and character bitmaps are loaded at the current view widths, then required
	 * categories are picked before placeCostumeViews uses them and advanceRound fills the sidebar.
	 */
	void beginRound(int level, int round,
			com.soltelix.android.professions.model.Round costume) {
		stopSound();
		Log.d("DressingActivity", " VISIBLE " );
		this.showLoading();
		this.roundNumber = round;
		this.currentLevel = level;
		this.roundActive = true;
		this.rootLayout.removeAllViews();
		this.viewLayers.clear();
		this.placedViews.clear();
		this.currentRound = costume;
		// The background comes from the round's first dress.
		String background = ((com.soltelix.android.professions.model.Dress) this.currentRound
				.getDresses().get(0)).getBackground();
		this.backgroundImage
				.setImageBitmap(com.soltelix.android.professions.model.DressingFactory
				.getInstance().loadBitmap(background,
						backgroundImage.getWidth(), true));
		this.humanImage
				.setImageBitmap(com.soltelix.android.professions.model.DressingFactory
						.getInstance().loadBitmap(this.character.getName(),
								this.humanImage.getWidth(), false));
		prepareRound(level, round);
		initSound();
		placeCostumeViews();
		advanceRound();
		startSound();
		// The intro runnable fires 2 s later; the timer starts at once from level 4, and the
		// loading screen is hidden last.
		new Handler().postDelayed(new IntroSoundRunnable(this), 2000L);
		if (level >= 4)
			 this.startTimer();
		Log.d("DressingActivity", " INVISIBLE " );
		this.loadScreen.setVisibility(View.INVISIBLE);
	}

	private void stopSound() {
		// The player is released, as each round creates its own.
		if (this.player != null) {
			this.player.stop();
			this.player.release();
			this.player = null;
		}

	}

	/**
	 * Keeps the player, so startSound can resume it on the next focus gain.
	 */
	private void pauseSound() {
		if (this.player != null)
			this.player.pause();
	}

	/**
	 * An empty background sound name means no music, leaving player null.
	 */
	private void initSound() {
		if (!this.currentRound.getBackgroundSound().equals(""))
			this.player = com.soltelix.android.professions.model.DressingFactory
				.getInstance().createMediaPlayer(this,
						this.currentRound.getBackgroundSound());
		else{
			this.player = null;
		}
	}

	/**
	 * Loops at 30 percent volume; called both at round start and on each focus gain.
	 */
	private void startSound() {
		if (this.player != null) {
			this.player.setLooping(true);
			this.player.setVolume(0.3F, 0.3F);
			this.player.start();
		}
	}

	/**
	 * Pauses the music and stops any sound effects still playing.
	 */
	protected void onPause() {
		super.onPause();
		this.pauseSound();
		com.soltelix.android.professions.util.SoundPlayer.getInstance(this).stopSounds();
	}

	/**
	 * A nonzero roundNumber means a round has already begun, so the first-focus setup in
	 * onWindowFocusChanged is skipped and touches are accepted again.
	 */
	protected void onResume() {
		super.onResume();
		if (roundNumber!=0){
			this.roundActive = true; 
		}
		
	}

	/**
	 * Stops music and clears state and the bitmap cache before releasing the view tree under
	 * main_root.
	 */
	protected void onDestroy() {
		this.stopSound();
		this.resetState();
		this.releaseViewTree(this.findViewById(R.id.main_root));
		super.onDestroy();
	}

	/**
	 * A dress whose category is still required is shown only as its category's default item,
	 * through placeItem so it can be removed later; every other dress is placed directly.
	 */
	private void placeCostumeViews() {
		for (com.soltelix.android.professions.model.Dress dress : (List<com.soltelix.android.professions.model.Dress>) this.currentRound
				.getDresses()) {
			com.soltelix.android.professions.model.Category category = dress
					.getCategory();
			if (this.requiredCategories.contains(category))
				placeItem(dress.getDefaultDress());
			else {
				placeItemView(dress);
			}
		}
		refreshLayers();
	}

	/**
	 * A null dress is ignored, so categories without a default item show nothing.
	 */
	protected void placeItem(com.soltelix.android.professions.model.Dress dress) {
		if (dress != null) {
			ImageView image = placeItemView(dress);
			this.placedItemViews.put(dress, image);
		}
	}

	/**
	 * Does nothing unless the dress was placed through placeItem.
	 */
	protected void removeItem(com.soltelix.android.professions.model.Dress dress) {
		if ((dress != null) && (this.placedItemViews.containsKey(dress))) {
			removePlacedView((ImageView) this.placedItemViews.get(dress));
			this.placedItemViews.remove(dress);
		}
	}

	void removePlacedView(ImageView imageView) {
		this.rootLayout.removeView(imageView);
		this.placedViews.remove(imageView);
		this.viewLayers.remove(imageView);
	}

	/**
	 * Adds to the root layout, the placed list and the layer map together.
	 */
	private void addPlacedView(ImageView imageView, Integer layer) {
		this.rootLayout.addView(imageView);
		this.placedViews.add(imageView);
		this.viewLayers.put(imageView, layer);
	}

	private void prepareRound(int level, int round) {

		for (int i = 0; i < this.placedViews.size(); i++) {
			removePlacedView((ImageView) this.placedViews.get(i));
		}

		// A shuffled copy, so the character's own list keeps its order; the first min(level, 3)
		// categories become required: level 1 gives 1, level 3 and above give 3.
		List dresses = new ArrayList(this.character.getDresses());
		Collections.shuffle(dresses);
		this.requiredCategories = dresses.subList(0, Math.min(level, 3));
	}

	/**
	 * If there are fewer rounds than the round number, costumes are reloaded and the sizes, round
	 * and level are sent as custom data through the ACRA ErrorReporter before the lookup.
	 */
	private com.soltelix.android.professions.model.Round getCostume(int round) {
		if (this.costumesOnLevel.size() < round) {
			loadCostumes();
			ErrorReporter.getInstance().putCustomData(
					"DressingActivity.getNextCostume mCostumesOnLevel empty | new mCostumesOnLevel.size",
					String.valueOf(this.costumesOnLevel.size()));
			ErrorReporter.getInstance().putCustomData(
					"DressingActivity.getNextCostume mCostumesOnLevel empty | round:",
					String.valueOf(this.roundNumber) + " level:"
							+ String.valueOf(this.currentLevel));
			ErrorReporter.getInstance().handleException(null);
		}

		return (com.soltelix.android.professions.model.Round) this.costumesOnLevel
				.get(round - 1);
	}

	/**
	 * Moves the movable image to window point (0, 300) and clears it. With categories left, only
	 * the first is shown in the sidebar; with none, the sidebar is hidden, a timeout is scheduled
	 * and the round ends as completed.
	 */
	private void advanceRound() {
		this.attemptCount += 1;
		if (this.requiredCategories.isEmpty()) {
			this.sidebar.setVisibility(View.INVISIBLE);
			this.scheduleTimeout();
		} else {
			this.sidebar.setVisibility(View.VISIBLE);
		}

		this.positionMovable(0.0F, 300.0F);
		this.movableImage.setImageDrawable(null);
		if (this.requiredCategories.size() > 0) {
			showCategoryThumbnails(0, this.requiredCategories);
		} else {
			this.thumbnailItems.clear();
			this.dressesLayout.removeAllViews();
			endRound(false);
		}
	}

	/**
	 * Raises attemptCount again and passes that value to TimeoutRunnable, which runs after 10 s.
	 */
	private void scheduleTimeout() {
			this.attemptCount += 1;
			int attempt = this.attemptCount;
			new Handler().postDelayed(new TimeoutRunnable(
					DressingActivity.this,
					attempt), 10000L);
	}

	/**
	 * timedOut true means the round timed out. False means it was completed, and only then is it
	 * recorded.
	 */
	void endRound(boolean timedOut) {
		// The completed round is stored under the factory key and current level.
		if (!timedOut) {
			ProfessionsApp
					.getCompletedRounds()
					.setValue(com.soltelix.android.professions.model.DressingFactory
							.getInstance().getKey(), this.currentLevel,
							this.roundNumber);
		}
		this.timerRunning = false;
		if (timedOut) {
			com.soltelix.android.professions.util.SoundPlayer.getInstance(this)
					.playSound(this.character.getTimeoutSound());
			this.sidebar.setVisibility(View.INVISIBLE);
		} else {
			com.soltelix.android.professions.util.SoundPlayer.getInstance(this)
					.playSound(this.currentRound.getReadySound());
			com.soltelix.android.professions.util.SoundPlayer.getInstance(this).playCorrectSound();
		}
		// Results appear 2.5 s later, after the end sound has started.
		new Handler().postDelayed(new ShowResultsRunnable(this, timedOut), 2500L);
	}

	/**
	 * Clearing roundActive blocks touch handling while results are shown.
	 */
	void showResults(boolean timedOut) {
		this.attemptCount += 1;
		this.roundActive = false;
		int completedRounds = ProfessionsApp
				.getCompletedRounds()
				.getValue(com.soltelix.android.professions.model.DressingFactory
						.getInstance().getKey(), this.currentLevel);

		// Image name is prefix, completed rounds plus one, underscore, factory level: a man with 2
		// completed rounds at factory level 3 gives m3_3.
		String prefix = PersonType.MAN.equals(launchArgs.getPersonType())?"m":"w";

		String imageSuffix = prefix+(completedRounds+1)+"_"
				+com.soltelix.android.professions.model.DressingFactory.getInstance().getLevel();
		
		costumeProgressImage
			.setImageBitmap(com.soltelix.android.professions.model.DressingFactory
						.getInstance().loadBitmap(imageSuffix,
								this.costumeProgressImage.getWidth(), false));

		this.resultsView.setVisibility(View.VISIBLE);

		// The next button is shown and animated only for a completed round, though its listener is
		// set in both cases.
		if (!timedOut) {
			this.nextButton.setVisibility(View.VISIBLE);
			this.nextButton.startAnimation(createFadeAnimation());
		}
		this.nextButton.setOnClickListener(new NextClickListener(this));

		// At level 4 and above a timeout swaps the next button for try-again and counts the
		// attempt.
		if ((this.currentLevel >= 4) && (timedOut)) {
			tryCount++;
			ImageView tryAgain = (ImageView)findViewById(R.id.try_again);
			nextButton.setVisibility(View.GONE);
			tryAgain.setVisibility(View.VISIBLE);
			tryAgain.setOnClickListener(new TryAgainClickListener(this,  tryAgain));
		}
	}

	/**
	 * Fades from opaque to transparent over 600 ms, repeated 8 times in reverse, so 9 passes take
	 * 5.4 s in all.
	 */
	private Animation createFadeAnimation() {
		AlphaAnimation fadeAnimation = new AlphaAnimation(1.0F, 0.0F);
		fadeAnimation.setDuration(600L);
		fadeAnimation.setRepeatCount(8);
		fadeAnimation.setRepeatMode(Animation.REVERSE);
		return fadeAnimation;
	}

	/**
	 * Round 5 ends the level: the next level is unlocked and flagged only if it is above the
	 * stored one and at most 4, and the activity then finishes; earlier rounds start the next
	 * round at the same level.
	 */
	final void onRoundComplete() {
		this.roundActive = false;

		int level = new DressingState(this.getIntent().getExtras()).getLevel();
		resetState();
		if (level>=4){
			com.a.a.b.a("Round " + roundNumber + " on level " + level + " complited on " + tryCount + " attempt.");
		}
		if (this.roundNumber >= 5) {
			
			com.a.a.b.a("Finished level " + level + ".");
			level++;
			if ((DressingSelectLevelActivity
					.getLastUnlockedLevel(getApplication()) < level)
					&& (level <= 4)) {

				com.a.a.b.a("Unlocked " + level + " level.");
				DressingSelectLevelActivity.setLastUnlockedLevel(
						getApplication(), level);
				DressingSelectLevelActivity.setFlashLevel(getApplication(),
						level);
			}
			releaseViewTree(findViewById(R.id.main_root));
			finish();
		} else {
			tryCount = 1;
			roundNumber = (1 + this.roundNumber);
			startRound(level, this.roundNumber);
		}
	}

	/**
	 * Clears the tracking collections and the shared bitmap cache.
	 */
	private void resetState() {
		this.placedViews.clear();
		this.viewLayers.clear();
		this.thumbnailItems.clear();
		this.requiredCategories.clear();
		com.soltelix.android.professions.util.BitmapLoader.clearCache();
	}

	/**
	 * Throws when index is past the list. Dresses of the category that belong to the current round
	 * are always shown; others fill up to four unless blocked by a shown dress's similar list.
	 * Example: six dresses with one in the round give that one plus up to three others, shuffled.
	 */
	private void showCategoryThumbnails(int index, List categories) {
		if (categories.size() <= index)
			throw new IllegalArgumentException();
		this.thumbnailItems.clear();
		com.soltelix.android.professions.model.Category category = (com.soltelix.android.professions.model.Category) categories
				.get(index);
		this.dressesLayout.removeAllViews();
		List dresses = category.getDresses();

		List filteredDresses = new ArrayList();
		List blockedDresses = new ArrayList();
		for (com.soltelix.android.professions.model.Dress dress : (List<com.soltelix.android.professions.model.Dress>) dresses) {
			if (this.currentRound.getDresses().contains(dress)) {
				filteredDresses.add(dress);
				blockedDresses.addAll(dress.getSimilarDresses());
			}
		}
		for (com.soltelix.android.professions.model.Dress dress : (List<com.soltelix.android.professions.model.Dress>) dresses) {
			if ((!this.currentRound.getDresses().contains(dress))
					&& (!blockedDresses.contains(dress.getResId()))
					&& (filteredDresses.size() < 4)) {
				filteredDresses.add(dress);
				blockedDresses.addAll(dress.getSimilarDresses());
			}
		}
		Collections.shuffle(filteredDresses);

		for (com.soltelix.android.professions.model.Dress dress : (List<com.soltelix.android.professions.model.Dress>) filteredDresses) {
			ImageView thumbnail = createThumbnail(dress.getResId());
			this.dressesLayout.addView(thumbnail);
			this.thumbnailItems.put(thumbnail, dress);
		}
	}

	/**
	 * Width is 27 percent of screen width minus 15 dp; height is a quarter of screen height minus
	 * the 6 px margins minus 5 dp. At 1280x800 and density 1.5: (int)(345.6 - 22.5) = 323 and
	 * (int)(200 - 6 - 7.5) = 186.
	 */
	private ImageView createThumbnail(String dressResId) {
		ImageView thumbnail = new ImageView(getApplication());
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

		int width = (int) (27.0F * displayMetrics.widthPixels / 100.0F - 15.0F
				* getDensity());
		int height = (int) (displayMetrics.heightPixels / 4 - 6 - 5.0F
				* getDensity());

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				width, height);
		layoutParams.setMargins(0, 3, 0, 3);
		thumbnail.setLayoutParams(layoutParams);
		thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		thumbnail
				.setBackgroundResource(R.drawable.dress_thumbnail_background);

		Bitmap bitmap = com.soltelix.android.professions.model.DressingFactory
				.getInstance().loadBitmap(dressResId, width, false);

		thumbnail.setImageBitmap(bitmap);
		return thumbnail;
	}

	private void positionMovable(float x, float y) {
		placeViewAt(x, y, this.movableImage, this.movableImage.getWidth(),
				this.movableImage.getHeight());
	}

	private void positionView(float x, float y, ImageView view) {
		placeViewAt(x, y, view, view.getWidth(), view.getHeight());
	}

	/**
	 * Turns window coordinates into root layout margins and clamps the view inside the root.
	 * Example: root at (0, 50) and 800x600, view 100x100, point (750, 20): x 750 becomes 700 and y
	 * -30 becomes 0.
	 */
	private void placeViewAt(float x, float y, ImageView view, int width,
			int height) {
		int xCoordinate = (int) (x - this.humanOffset.x);
		int yCoordinate = (int) (y - this.humanOffset.y);
		if (xCoordinate < 0) {
			xCoordinate = 0;
		} else if (xCoordinate + width > this.rootLayout.getWidth()) {
			xCoordinate = this.rootLayout.getWidth() - width;
		}
		if (yCoordinate < 0) {
			yCoordinate = 0;
		} else if (yCoordinate + height > this.rootLayout.getHeight()) {
			yCoordinate = this.rootLayout.getHeight() - height;
		}

		// Builds new params from the current ones so width and height carry over, then sets only
		// the margins.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				view.getLayoutParams());
		param.topMargin = yCoordinate;
		param.leftMargin = xCoordinate;
		view.setLayoutParams(param);
	}

	/**
	 * Down records the touch and starts a drag only when an item is selected and the touch is
	 * within touchMargin of the movable image; otherwise it tries to pick a thumbnail. Up after a
	 * tap sizes the image at the content layout's left edge and arms dragging. Every event is
	 * consumed.
	 */
	public boolean onTouchEvent(MotionEvent motionEvent) {
		if (this.roundActive) {
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.touchStart = new Point((int) motionEvent.getX(),
						(int) motionEvent.getY());
				this.dragOffset = getViewPosition(motionEvent.getX(),
						motionEvent.getY(), this.movableImage);
				this.dragging = ((this.draggedItem != null) && (isTouchingMovable(
						motionEvent.getX(), motionEvent.getY())));
				if (!this.dragging) {
					selectItemAt(motionEvent.getX(), motionEvent.getY());
				}
				break;
			case MotionEvent.ACTION_MOVE:
				Point touch = new Point((int) motionEvent.getX(),
						(int) motionEvent.getY());
				// Only moves that change the integer pixel position are handled.
				if (!touch.equals(this.touchStart)) {
					this.touchStart = touch;
					if (!this.dragging) {
						if (this.draggedItem != null) {
							// First move after selecting: the image is sized to scale and placed
							// centered horizontally with its bottom edge at the finger, then the
							// drag begins.
							Point point = fitMovableToScale(
									motionEvent.getX(), motionEvent.getY(),
									false);
							if (point != null) {
								placeViewAt(motionEvent.getX() - point.x / 2,
										motionEvent.getY() - point.y,
										this.movableImage, point.x, point.y);
								beginDrag(motionEvent.getX(),
										motionEvent.getY());
							}

						}
					} else {
						// Subtracting the offset keeps the grab point under the finger; reaching
						// the target drops the item there.
						positionMovable(motionEvent.getX() - this.dragOffset.x,
								motionEvent.getY() - this.dragOffset.y);
						if (isNearTarget()) {
							onItemDropped();
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if ((!this.dragging) && (this.draggedItem != null)) {
					Point point = fitMovableToScale(motionEvent.getX(),
							motionEvent.getY(), true);
					if (point != null) {
						placeViewAt(
								getScreenPosition(this.contentLayout).x,
								(int) (motionEvent.getY() - point.y / 2),
								this.movableImage, point.x, point.y);
						beginDrag(motionEvent.getX(), motionEvent.getY());
						break;
					}
				}
				this.dragging = false;
				break;
			}
		}
		return true;
	}

	/**
	 * The offset is recomputed after the image was placed, so it matches its new margins.
	 */
	private void beginDrag(float x, float y) {
		this.dragging = true;
		this.dragOffset = getViewPosition(x, y, this.movableImage);
	}

	/**
	 * The first thumbnail containing the point wins, in HashMap key order; when none is hit,
	 * draggedItem keeps its old value.
	 */
	private boolean selectItemAt(float x, float y) {
		for (View view : (Set<View>) this.thumbnailItems.keySet()) {
			if (isPointInView(x, y, view)) {
				this.draggedItem = ((com.soltelix.android.professions.model.Dress) this.thumbnailItems
						.get(view));
				return true;
			}
		}

		return false;
	}

	/**
	 * Sets the movable image to the item's natural size times scale, loads its bitmap at that
	 * width, and returns the scaled size.
	 */
	private Point fitMovableToScale(float x, float y, boolean tapped) {

		Point point = com.soltelix.android.professions.model.DressingFactory
				.getInstance().loadBitmapSize(this.draggedItem.getResId());
		int scaledWidth = (int) (point.x * this.scale);
		int scaledHeight = (int) (point.y * this.scale);
		this.movableImage
				.setLayoutParams(new ViewGroup.LayoutParams(scaledWidth,
						scaledHeight));
		Bitmap bitmap = com.soltelix.android.professions.model.DressingFactory
				.getInstance().loadBitmap(this.draggedItem.getResId(),
						scaledWidth, point.x, false);
		this.movableImage.setImageBitmap(bitmap);
		return new Point(scaledWidth, scaledHeight);
	}

	/**
	 * Returns the touch point relative to the view's top-left; the view's params must be
	 * RelativeLayout params, as placeViewAt sets.
	 */
	private Point getViewPosition(float x, float y, View view) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view
				.getLayoutParams();
		// The margins are in root layout coordinates and x, y in window coordinates.
		return new Point((int) (x - this.humanOffset.x - layoutParams.leftMargin),
				(int) (y - this.humanOffset.y - layoutParams.topMargin));
	}

	/**
	 * The item is drawn at its attach point either way. A wrong item stops touches and goes to
	 * WrongItemRunnable after 1 s; a right one clears its category and advances, which may end the
	 * round.
	 */
	private void onItemDropped() {
		ImageView placedView = placeItemView(this.draggedItem);
		boolean wrongItem = !this.currentRound.getDresses().contains(
				this.draggedItem);
		if (wrongItem) {
			this.roundActive = false;
			new Handler().postDelayed(new WrongItemRunnable(this, placedView), 1000L);
		} else {
			this.requiredCategories.remove(this.draggedItem.getCategory());
			com.soltelix.android.professions.util.SoundPlayer
					.getInstance(DressingActivity.this).playCorrectSound();
			advanceRound();
			// The next sound plays only while categories remain.
			if (!this.requiredCategories.isEmpty()) {
				com.soltelix.android.professions.util.SoundPlayer
						.getInstance(DressingActivity.this).playNextSound();
			}
			this.draggedItem = null;
			this.dragging = false;
		}
	}

	/**
	 * Removes the category's default placeholder first so the real item replaces it, then layers
	 * by the item's index and re-sorts all layers.
	 */
	private ImageView placeItemView(com.soltelix.android.professions.model.Dress item) {
		removeItem(item.getDefaultDress());
		Point attachPoint = getAttachPoint(item);
		ImageView targetView = createItemView(item);
		addPlacedView(targetView,item.getIndex() );
		bringToFront(this.movableImage);
		positionView(attachPoint.x, attachPoint.y, targetView);
		this.movableImage.setImageDrawable(null);
		refreshLayers();
		return targetView;
	}

	/**
	 * Sizes the view to the item's natural size times scale and loads its bitmap at that width.
	 */
	private ImageView createItemView(com.soltelix.android.professions.model.Dress item) {
		ImageView imageView = new ImageView(this);
		Point size = com.soltelix.android.professions.model.DressingFactory
				.getInstance().loadBitmapSize(item.getResId());

		int scaledWidth = (int) (size.x * this.scale);
		int scaledHeight = (int) (size.y * this.scale);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(scaledWidth,
				scaledHeight));
		Bitmap bitmap = com.soltelix.android.professions.model.DressingFactory
				.getInstance().loadBitmap(item.getResId(), scaledWidth,
						size.x, false);
		imageView.setImageBitmap(bitmap);

		return imageView;
	}

	/**
	 * Removing and re-adding makes the view the last child, so it is drawn on top.
	 */
	private void bringToFront(ImageView imageView) {
		this.rootLayout.removeView(imageView);
		this.rootLayout.addView(imageView);
	}

	/**
	 * Finds the lowest and highest layers, then re-adds views layer by layer in rising order so
	 * higher indices draw above lower ones; the movable image goes last. Layers {2, 0, 5} loop
	 * over 0 to 5, re-adding layer 0, then 2, then 5.
	 */
	private void refreshLayers() {
		Integer minimum = null;
		Integer maximum = null;
		for (ImageView view : (Set<ImageView>) this.viewLayers.keySet()) {
			Integer layer = (Integer) this.viewLayers.get(view);
			if ((minimum == null) || (minimum.intValue() > layer.intValue()))
				minimum = layer;
			if ((maximum != null) && (maximum.intValue() >= layer.intValue()))
				continue;
			maximum = layer;
		}
		for (int i = minimum.intValue(); i <= maximum.intValue(); i++) {
			for (View view : (Set<View>) this.viewLayers.keySet())
				if (((Integer) this.viewLayers.get(view)).intValue() == i)
					bringToFront((ImageView) view);
		}
		bringToFront(this.movableImage);
	}

	/**
	 * Null when the dress or its position is null. Example: human image at (100, 50), position
	 * (40, 200), scale 0.75 gives (130, 200).
	 */
	private Point getAttachPoint(
			com.soltelix.android.professions.model.Dress dress) {
		Point attachPoint = null;
		if (dress != null) {
			Point position = dress.getPosition();
			if (position != null) {
				Point characterPosition = getScreenPosition(this.humanImage);
				attachPoint = new Point((int) (characterPosition.x + position.x
						* this.scale),
						(int) (characterPosition.y + position.y * this.scale));
			}
		}
		return attachPoint;
	}

	private Point getMovablePosition() {
		return getScreenPosition(this.movableImage);
	}

	/**
	 * Compares the straight-line distance from the movable image's top-left to the attach point
	 * with snapDistance: dx 30 and dy 20 give 36.06, within 40.
	 */
	private boolean isNearTarget() {
		boolean result = false;
		Point targetPosition = getAttachPoint(this.draggedItem);

		if (targetPosition != null) {
			Point movablePosition = getMovablePosition();

			int dx = targetPosition.x - movablePosition.x;
			int dy = targetPosition.y - movablePosition.y;

			result = Math.sqrt(dx * dx + dy * dy) < this.snapDistance;
		}
		return result;
	}

	private float getDensity() {
		return getResources().getDisplayMetrics().density;
	}

	/**
	 * The movable image's bounds are widened by touchMargin on all four sides, with strict
	 * comparisons.
	 */
	private boolean isTouchingMovable(float touchX, float touchY) {
		Point position = getMovablePosition();
		return (position.x - this.touchMargin < touchX)
				&& (touchX < position.x + this.movableImage.getWidth() + this.touchMargin)
				&& (position.y - this.touchMargin < touchY)
				&& (touchY < position.y + this.movableImage.getHeight() + this.touchMargin);
	}

	/**
	 * Strict comparisons, so touches exactly on an edge miss.
	 */
	private boolean isPointInView(float x, float y, View view) {
		Point position = getScreenPosition(view);
		return (position.x < x) && (x < position.x + view.getWidth())
				&& (position.y < y) && (y < position.y + view.getHeight());
	}

	/**
	 * Coordinates are relative to the window, from getLocationInWindow.
	 */
	private Point getScreenPosition(View view) {
		int[] xy = new int[2];
		view.getLocationInWindow(xy);
		return new Point(xy[0], xy[1]);
	}

	final void showLoading() {
			this.loadScreen.setVisibility(View.VISIBLE);
	}

	DressingState launchArgs;
	List<Dress> capItems;
	List<Dress> shoesItems;
	List<Dress> trouserItems;
	List<Dress> shirtItems;

	/**
	 * Reads app.properties from the assets on each call; a missing file or read error gives false,
	 * and only "true", in any case, gives true.
	 */
	private boolean isDebugMode() {		
		AssetManager assetManager = this.getResources().getAssets();
		Properties properties = new Properties();

		try {
			InputStream stream = assetManager.open("app.properties");
			properties.load(stream);
			stream.close();
			
			return new Boolean(properties.getProperty("debug.mode", "false"));
			
		} catch (IOException e) {
			Log.e("DressingActivity", " IOException project.properties");

			
		}
		
		return false;
	}

	/**
	 * Shows the debug panel, hides the sidebar, collects the item lists by category name, clears
	 * the placed views and thumbnails, and places the first item of each category.
	 */
	private void startDebugMode() {
		System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&777777 startDebugMode");
		this.findViewById(R.id.debug_root).setVisibility(
				View.VISIBLE);
		this.sidebar.setVisibility(View.INVISIBLE);

		capItems = new ArrayList();
		shoesItems = new ArrayList();
		trouserItems = new ArrayList();
		shirtItems = new ArrayList();

		for (Category category : (List<Category>)character.getDresses()) {
			if ("shoes".equals(category.getName())) {
				shoesItems = category.getDresses();
			}
			if ("trousers".equals(category.getName())) {
				trouserItems = category.getDresses();
			}
			if ("shirt".equals(category.getName())) {
				shirtItems = category.getDresses();
			}
			if ("cap".equals(category.getName())) {
				capItems = category.getDresses();
			}
		}

		// add the default (no dress) item
		shirtItems.add(this.shirtItems.get(0).getDefaultDress());
		trouserItems.add(this.trouserItems.get(0).getDefaultDress());

		backgroundIndex = 0;
		capIndex = 0;
		shoesIndex = 0;
		trousersIndex = 0;
		shirtIndex = 0;

		rootLayout.removeAllViews();
		placedViews.clear();
		viewLayers.clear();

		dressesLayout.removeAllViews();
		thumbnailItems.clear();

		placeItem(capItems
				.get(capIndex.intValue()));
		placeItem(shirtItems
				.get(shirtIndex.intValue()));
		placeItem(shoesItems
				.get(shoesIndex.intValue()));
		placeItem(trouserItems
				.get(trousersIndex.intValue()));

		bindDebugButtons();
	}

	/**
	 * Wires each previous and next button for cap, shirt, trousers, shoes and background to its
	 * own listener, each built with this activity.
	 */
	private void bindDebugButtons() {
		this.findViewById(R.id.prev_cap)
				.setOnClickListener(new PrevCapClickListener(this));
		this.findViewById(R.id.prev_shirt)
				.setOnClickListener(new PrevShirtClickListener(this));
		this.findViewById(R.id.prev_trousers)
				.setOnClickListener(new PrevTrousersClickListener(this));
		this.findViewById(R.id.prev_shoes)
				.setOnClickListener(new PrevShoesClickListener(this));
		this.findViewById(R.id.prev_background)
				.setOnClickListener(new PrevBackgroundClickListener(this));
		this.findViewById(R.id.next_cap)
				.setOnClickListener(new NextCapClickListener(this));
		this.findViewById(R.id.next_shirt)
				.setOnClickListener(new NextShirtClickListener(this));
		this.findViewById(R.id.next_trousers)
				.setOnClickListener(new NextTrousersClickListener(this));
		this.findViewById(R.id.next_shoes)
				.setOnClickListener(new NextShoesClickListener(this));
		this.findViewById(R.id.next_background)
				.setOnClickListener(new NextBackgroundClickListener(this));
	}
	
}
