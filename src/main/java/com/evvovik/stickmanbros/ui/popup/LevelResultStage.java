/*
 * Shows the end-of-level popup as a scene2d stage drawn over the game: a dimmed screen, a dark
 * centre panel, a title, a coin line, three star slots and home, replay and next buttons.
 * showResult() stops the game by setting the shared game speed to zero, stores improved star and
 * coin results in GamePrefs, may open the following level, decides whether the next button is
 * shown and takes over input. While the popup is active, updateStars() advances a timer whose
 * progress draw() turns into growing star images through layout(). hide() hands input back to the
 * saved processor and sets the speed back to one; all three buttons call it, and so do P and BACK.
 */
package com.evvovik.stickmanbros.ui.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.evvovik.stickmanbros.level.GamePrefs;
import com.evvovik.stickmanbros.resources.GameResources;
import com.evvovik.stickmanbros.menu.GameScreen;

public class LevelResultStage extends Stage {
    /**
     * Read once in the constructor; every position in layout() and draw() is computed from these
     * stored sizes.
     */
    private float screenWidth, screenHeight;
    private GameScreen owner;
    /**
     * Set by showResult() and cleared by hide(); it gates the overlay drawing in draw() and the
     * timer in updateStars().
     */
    private boolean active;

    //renderer
    private ShapeRenderer backgroundRenderer;
    private ShapeRenderer panelRenderer;

    //button
    private Button.ButtonStyle buttonStyle;
    private Button replayButton;
    private Button homeButton;
    private Button nextButton;
    /**
     * The dark panel is a centred strip of this width, for example 500 on an 1100-wide screen, and
     * the stars and labels are sized from it.
     */
    private float panelWidth;

    //label
    private Label.LabelStyle titleStyle;
    private Label.LabelStyle scoreStyle;
    private Label titleLabel;
    private Label scoreLabel;

    //stars
    private final float starSize;
    /**
     * Filled stars are drawn over the empty ones and scaled from zero to full size, so an empty
     * outline shows until its star has grown.
     */
    private Image[] filledStars;
    private Image[] emptyStars;

    /**
     * Seconds each star takes to grow; stars grow one after another, so all three are full 0.6
     * seconds after showResult().
     */
    private final float starStepTime = 0.2f;
    /**
     * Growth factor of each filled star, from 0 (invisible) to 1 (full starSize); layout() uses it
     * for both size and offset.
     */
    private float[] starProgress;

    /**
     * Saved by showResult() just before this stage takes input, and restored by hide().
     */
    private InputProcessor previousInput;

    /**
     * Only a won level may show filled stars; draw() hides all of them otherwise.
     */
    private boolean won = false;

    private float elapsed = 0f;

    private final float margin = 20;
    private final float gap = 20;
    private final float buttonSize = 80;

    /**
     * Set by showResult(); layout() reads it to show three buttons or only home and replay.
     */
    boolean hasNextLevel = false;

    /**
     * All actors are built once here and reused for each result; showResult() changes their text
     * and visibility later.
     */
    public LevelResultStage(final GameScreen owner) {
        this.owner = owner;
        screenWidth = Gdx.app.getGraphics().getWidth();
        screenHeight = Gdx.app.getGraphics().getHeight();
        panelWidth = screenWidth / 2.2f;
        active = false;
        backgroundRenderer = new ShapeRenderer(20);
        panelRenderer = new ShapeRenderer(20);
        /*
         * Button
         */
        buttonStyle = new Button.ButtonStyle();
        // One style with normal and pressed drawables is shared by the three buttons.
        buttonStyle.up = this.owner.game.gameData.skin.getDrawable("button_menu_normal");
        buttonStyle.down = this.owner.game.gameData.skin.getDrawable("button_menu_active");
        replayButton = new Button(this.owner.game.gameData.skin);
        homeButton = new Button(this.owner.game.gameData.skin);
        nextButton = new Button(this.owner.game.gameData.skin);
        replayButton.setStyle(buttonStyle);
        homeButton.setStyle(buttonStyle);
        nextButton.setStyle(buttonStyle);
        // Each button holds a centred 40×40 icon (scaled by densityScale) inside an 80×80 button.
        nextButton.stack(new Image(this.owner.game.gameData.skin.getDrawable("popup_play_saved")))
                .expand().width(40 * GameResources.densityScale).height(40 * GameResources.densityScale).align(Align.center);
        nextButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Advances level index 0 to 7 inside a world; after level 7 it moves to level 0 of
                // the next world only while world is below 1, otherwise neither index changes and
                // the same level is loaded again.
                hide();
                if (owner.game.gameData.level < 7) {
                    owner.game.gameData.level++;
                } else if (owner.game.gameData.world < 1) {
                    owner.game.gameData.world++;
                    owner.game.gameData.level = 0;
                }

                // A stored value below zero marks a level not yet opened: it is opened with 0
                // stars and 0 coins, and the fire count grows by 3.
                if (GamePrefs.getLevel(owner.game.gameData.world, owner.game.gameData.level) < 0) {
                    GamePrefs.setLevel(owner.game.gameData.world, owner.game.gameData.level, 0);
                    GamePrefs.setLevelScore(owner.game.gameData.world, owner.game.gameData.level, 0);
                    GamePrefs.setFire(GamePrefs.getFire()+3);
                }

                owner.game.hideAds();
                owner.game.showGameScreen();
            }
        });
        homeButton.stack(new Image(this.owner.game.gameData.skin.getDrawable("popup_home")))
                .expand().width(40 * GameResources.densityScale).height(40 * GameResources.densityScale).align(Align.center);
        homeButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                hide();
                owner.game.showWorldSelectScreen();
                owner.game.hideAds();
            }
        });

        replayButton.stack(new Image(this.owner.game.gameData.skin.getDrawable("popup_replay")))
                .expand().width(40 * GameResources.densityScale).height(40 * GameResources.densityScale).align(Align.center);
        replayButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                hide();
                owner.game.showGameScreen();
                owner.game.hideAds();
            }
        });

        // All three buttons have the same size, so layout() centres every one of them using
        // homeButton's width.
        replayButton.setSize(80 * GameResources.densityScale, 80 * GameResources.densityScale);
        homeButton.setSize(80 * GameResources.densityScale, 80 * GameResources.densityScale);
        nextButton.setSize(80 * GameResources.densityScale, 80 * GameResources.densityScale);
        addActor(replayButton);
        addActor(homeButton);
        addActor(nextButton);

        /*
         * Labels
         */
        titleStyle = new Label.LabelStyle(this.owner.game.gameData.skin.getFont("zo_64"), Color.WHITE);
        scoreStyle = new Label.LabelStyle(this.owner.game.gameData.skin.getFont("zo_32"), Color.WHITE);

        // The text here uses the level at construction time; showResult() replaces it with LEVEL
        // CLEANED or LEVEL FAILED.
        titleLabel = new Label("LEVEL " + (this.owner.game.gameData.level + 1), titleStyle);
        titleLabel.setWidth(panelWidth);
        titleLabel.setAlignment(Align.center);
        addActor(titleLabel);
        scoreLabel = new Label("Your Score: ", scoreStyle);
        scoreLabel.setWidth(panelWidth);
        scoreLabel.setAlignment(Align.center);
        addActor(scoreLabel);

        // Three stars roughly span the panel: the side stars sit 2×densityScale inside its edges
        // and the middle one is centred.
        starSize = panelWidth / 3.0f;
        filledStars = new Image[3];
        emptyStars = new Image[3];

        for (int i = 0; i < filledStars.length; i++) {
            filledStars[i] = new Image(this.owner.game.gameData.skin.getDrawable("ic_star"));
            filledStars[i].setSize(starSize, starSize);
            emptyStars[i] = new Image(this.owner.game.gameData.skin.getDrawable("ic_star_transparent"));
            emptyStars[i].setSize(starSize, starSize);
            // Empty stars are added before filled ones so the filled images draw on top of them.
            addActor(emptyStars[i]);
            addActor(filledStars[i]);
        }

        starProgress = new float[3];

        for (int i = 0; i < 3; i++) {
            starProgress[i] = 0.0f;
        }

    }

    /**
     * Places buttons at one eighth of the screen height. With a next level the three buttons sit
     * at centre ± panelWidth/3.5 (about ±143 for a 500 panel), otherwise home and replay sit at
     * centre ± panelWidth/6 (about ±83).
     */
    public void layout () {
        if (hasNextLevel) {
            nextButton.setVisible(true);
            nextButton.setPosition(screenWidth / 2.0f + panelWidth/3.5f - homeButton.getWidth()/2, screenHeight/8.0f);
            replayButton.setPosition(screenWidth / 2.0f - homeButton.getWidth()/2, screenHeight/8.0f);
            homeButton.setPosition(screenWidth / 2.0f - panelWidth/3.5f - homeButton.getWidth()/2, screenHeight/8.0f);
        } else {
            nextButton.setVisible(false);
            replayButton.setPosition(screenWidth / 2.0f + panelWidth/6.0f - homeButton.getWidth()/2, screenHeight/8.0f);
            homeButton.setPosition(screenWidth / 2.0f - panelWidth/6.0f - homeButton.getWidth()/2, screenHeight / 8.0f);
        }

        // filled stars grow from the centre of their empty slot
        filledStars[0].setPosition(screenWidth / 2.0f - panelWidth / 2.0f + GameResources.densityScale * 2 + (1 - starProgress[0]) * starSize / 2, screenHeight - margin * GameResources.densityScale - titleLabel.getHeight() - 30 * GameResources.densityScale - starSize + (1 - starProgress[0]) * starSize / 2);
        // A filled star of progress p is starSize·p wide and shifted by (1 − p)·starSize/2 on both
        // axes; with starSize 150 and p 0.5 it is 75 wide and offset 37.5, keeping it centred in
        // its slot.
        filledStars[2].setPosition(screenWidth / 2.0f + panelWidth / 2.0f - GameResources.densityScale * 2 - starSize + (1 - starProgress[2]) * starSize / 2, screenHeight - margin * GameResources.densityScale - titleLabel.getHeight() - 30 * GameResources.densityScale - starSize + (1 - starProgress[2]) * starSize / 2);
        // The middle star uses a 10·densityScale gap below the title instead of 30, so it sits
        // 20·densityScale higher than the side stars.
        filledStars[1].setPosition(screenWidth / 2.0f - starSize / 2f + (1 - starProgress[1]) * starSize / 2, screenHeight - margin * GameResources.densityScale - titleLabel.getHeight() - 10 * GameResources.densityScale - starSize + (1 - starProgress[1]) * starSize / 2);

        emptyStars[0].setPosition(screenWidth / 2.0f - panelWidth / 2.0f + GameResources.densityScale * 2, screenHeight - margin * GameResources.densityScale - titleLabel.getHeight() - 30 * GameResources.densityScale - starSize);
        emptyStars[2].setPosition(screenWidth / 2.0f + panelWidth / 2.0f - GameResources.densityScale * 2 - starSize, screenHeight - margin * GameResources.densityScale - titleLabel.getHeight() - 30 * GameResources.densityScale - starSize);
        emptyStars[1].setPosition(screenWidth / 2.0f - starSize / 2f, screenHeight - margin * GameResources.densityScale - titleLabel.getHeight() - 10 * GameResources.densityScale - starSize);

        for (int i = 0; i < 3; i++) {
            // Size is set after positions are computed; with progress 0 the filled star has zero
            // size and does not show.
            filledStars[i].setSize(starSize * starProgress[i], starSize * starProgress[i]);
        }
    }

    @Override
    public void draw() {
        // The overlay shapes are drawn before super.draw(), so the labels, stars and buttons
        // appear on top of them.
        if (active) {
            // Blending is needed for the alpha values below to take effect: the whole screen is
            // darkened at 0.4 alpha and the panel at 0.8.
            Gdx.gl.glEnable(GL20.GL_BLEND);
            final Color black = new Color(Color.BLACK);
            final Color panelBlack = new Color(Color.BLACK);

            panelBlack.a = 0.8f;
            black.a = 0.4f;

            backgroundRenderer.begin(ShapeRenderer.ShapeType.Filled);
            backgroundRenderer.setColor(black);
            backgroundRenderer.rect(0.0f, 0.0f, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            backgroundRenderer.end();

            panelRenderer.begin(ShapeRenderer.ShapeType.Filled);
            panelRenderer.setColor(panelBlack);
            // The panel runs the full screen height in a centred strip of panelWidth.
            panelRenderer.rect(screenWidth / 2.0f - panelWidth / 2.0f, 0.0f, panelWidth, Gdx.graphics.getHeight());
            panelRenderer.end();

            titleLabel.setPosition(screenWidth/2.0f - titleLabel.getWidth()/2.0f, screenHeight - margin * GameResources.densityScale - titleLabel.getHeight());
            // The score line sits below the title and the star row: one starSize (panelWidth/3)
            // plus 50·densityScale lower.
            scoreLabel.setPosition(screenWidth / 2.0f - scoreLabel.getWidth() / 2.0f, screenHeight - margin * GameResources.densityScale - scoreLabel.getHeight() - panelWidth / 3.0f - 50 * GameResources.densityScale - titleLabel.getHeight());
            scoreLabel.setText("Your Coin: " + owner.game.gameData.getBonus());

            // layout() runs every frame so the star sizes follow the progress that updateStars()
            // changes.
            layout();

            if (won) {
                for (int i = 0; i < filledStars.length; i++) {
                    // Star i shows when i is less than the score: a score of 2 shows stars 0 and
                    // 1, a score of 0 shows none.
                    if (i <= owner.game.gameData.getScore() - 1) {
                        filledStars[i].setVisible(true);
                    } else {
                        filledStars[i].setVisible(false);
                    }
                }
            } else {
                for (int i = 0; i < filledStars.length; i++) {
                    filledStars[i].setVisible(false);
                }
            }
        }
        super.draw();
    }

    /**
     * Takes the frame delta and must be called each frame while active to animate. Example:
     * elapsed 0.3 gives star 0 full and star 1 at (0.3 − 0.2)/0.2 = 0.5; from 0.6 on all are full.
     * With a score of zero the progress stays at 0.
     */
    public void updateStars(float d) {

        if (active) {
            elapsed += d;

            if (owner.game.gameData.getScore() > 0) {
                if (elapsed < starStepTime) {
                    starProgress[0] = elapsed / starStepTime;
                } else if (elapsed >= starStepTime && elapsed < starStepTime * 2) {
                    starProgress[0] = 1.0f;
                    starProgress[1] = (elapsed - starStepTime) / starStepTime;
                } else if (elapsed < starStepTime * 3) {
                    starProgress[0] = 1.0f;
                    starProgress[1] = 1.0f;
                    starProgress[2] = (elapsed - starStepTime * 2) / starStepTime;
                } else {
                    starProgress[0] = 1.0f;
                    starProgress[1] = 1.0f;
                    starProgress[2] = 1.0f;
                }
            }

        }
    }

    public void hide() {
        // Hands input back to the processor that showResult() saved and restores the game speed
        // it stopped.
        Gdx.input.setInputProcessor(previousInput);
        active = false;
        GameResources.gameSpeed = 1.0f;
    }

    /**
     * Stops the game, restarts the star animation from zero, stores any improved results, decides
     * whether the next button is shown, then takes input.
     */
    public void showResult(boolean won) {
        GameResources.gameSpeed = 0.0f;
        for (int i = 0; i < 3; i++) {
            starProgress[i] = 0.0f;
        }

        elapsed = 0f;
        this.won = won;

        if (won) {
            titleLabel.setText("LEVEL CLEANED");
            // Results are recorded only while the level index is below 7 or the world index is
            // below 4; otherwise the next button is hidden and nothing is stored.
            if (owner.game.gameData.level < 7 || owner.game.gameData.world < 4) {

                // Copies, so the level to open can be computed without changing the current world
                // and level in gameData.
                int nextLevelWorld = owner.game.gameData.world;
                int nextLevelLevel = owner.game.gameData.level;

                // Keeps the best star count and, below, the best coin count; a worse replay never
                // lowers them.
                if (GamePrefs.getLevel(owner.game.gameData.world, owner.game.gameData.level) < owner.game
                        .gameData.getScore()) {
                    GamePrefs.setLevel(owner.game.gameData.world, owner.game.gameData.level, owner.game.gameData.getScore());
                }

                if (GamePrefs.getLevelScore(owner.game.gameData.world, owner.game.gameData.level) < owner.game
                        .gameData.getBonus()) {
                    GamePrefs.setLevelScore(owner.game.gameData.world, owner.game.gameData.level, owner.game.gameData.getBonus());
                }

                // A next level exists inside the world, or after level 7 in the next world only
                // while world is below 1. Example: world 0, level 7 gives world 1, level 0.
                if (owner.game.gameData.level < 7 || owner.game.gameData.world < 1) {
                    hasNextLevel = true;
                    if (nextLevelLevel < 7) {
                        nextLevelLevel++;
                    } else if (nextLevelWorld < 1) {
                        nextLevelWorld++;
                        nextLevelLevel = 0;
                    }

                    // Opens the next level the same way the next button does: 0 stars, 0 coins and
                    // 3 extra fire.
                    if (GamePrefs.getLevel(nextLevelWorld, nextLevelLevel) < 0) {
                        GamePrefs.setLevel(nextLevelWorld, nextLevelLevel, 0);
                        GamePrefs.setLevelScore(nextLevelWorld, nextLevelLevel, 0);
                        GamePrefs.setFire(GamePrefs.getFire()+3);
                    }
                }

                // Post total score
                reportTotalScore();
            } else {
                hasNextLevel = false;
            }
        } else {
            titleLabel.setText("LEVEL FAILED");
            // On failure, next is offered only when the following level is already open (stored
            // value 0 or more): level+1 in this world, or level 0 of the next world after level 7
            // while world is below 4.
            if (owner.game.gameData.level < 7) {
                if (GamePrefs.getLevel(owner.game.gameData.world, owner.game.gameData.level+1) >= 0) {
                    hasNextLevel = true;
                } else {
                    hasNextLevel = false;
                }
            } else if (owner.game.gameData.world < 4) {
                if (GamePrefs.getLevel(owner.game.gameData.world+1, 0) >= 0) {
                    hasNextLevel = true;
                } else {
                    hasNextLevel = false;
                }
            } else {
                hasNextLevel = false;
            }
        }

        // The current processor must be saved before this stage replaces it, so hide() can restore
        // it.
        previousInput = Gdx.input.getInputProcessor();
        Gdx.input.setInputProcessor(this);
        active = true;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Both shape renderers belong to this stage and are released along with it.
     */
    @Override
    public void dispose() {
        super.dispose();
        backgroundRenderer.dispose();
        panelRenderer.dispose();
    }

    @Override
    public boolean keyUp(int keyCode) {
        // P or BACK closes the popup and leaves to the world select screen. The key is still passed to the
        // stage.
        if (keyCode == Input.Keys.P || keyCode == Input.Keys.BACK) {
            hide();
            owner.game.showWorldSelectScreen();
        }
        return super.keyUp(keyCode);
    }

    /**
     * Adds up results for 5 worlds × 8 levels: each positive coin score plus 30 per star. A level
     * with 2 stars and 45 coins adds 45 + 60 = 105.
     */
    private void reportTotalScore(){
        int total =0;
        for(int w=0; w < 5; w++){
            for(int l=0; l < 8; l++){
                if(GamePrefs.getLevelScore(w,l) > 0){
                    total+=GamePrefs.getLevelScore(w,l);
                }
                if(GamePrefs.getLevel(w,l) > 0){
                    total+=GamePrefs.getLevel(w,l)*
                            30;
                }
            }
        }

        // The total is reported only when the game has a score listener set.
        if (owner.game.scoreListener != null)
            owner.game.scoreListener.onValue(total);
    }
}
