/*
 * Draws the pause overlay as its own scene2d stage, with play, replay, home and sound buttons, two
 * side panels and a world-level label. pause() stops the game by setting the shared game speed to
 * 0 and takes over input, saving whatever input processor was active. resume() hands input back to
 * that saved processor, restores speed 1 and hides ads, so pause() must come first for the saved
 * processor to mean anything. Every draw() lays the actors out again and, while paused, dims the
 * screen under them.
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
import com.evvovik.stickmanbros.StickmanGame;
import com.evvovik.stickmanbros.level.GamePrefs;
import com.evvovik.stickmanbros.resources.GameResources;

public class PausePopup extends Stage {

    /**
     * Set only by pause(). Until the first pause() it is null, and resume() then installs null as
     * the input processor.
     */
    private InputProcessor previousProcessor;
    private final float buttonSize = 80f;
    private final float bigButtonSize = 90f;
    private final float margin = 5;

    private StickmanGame game;
    /**
     * Read once in the constructor and never reassigned, so layout() keeps using the size the
     * window had when the popup was built.
     */
    private float screenWidth;
    private float screenHeight;
    private boolean paused;
    private final ShapeRenderer shapeRenderer;
    /**
     * One style instance is shared by all four buttons, so changing its drawables changes every
     * button.
     */
    private Button.ButtonStyle buttonStyle;

    private Button soundButton;

    private Button replayButton;
    private Button homeButton;
    private Button playButton;
    private Image rightPanel;
    private Image leftPanel;
    private Label.LabelStyle labelStyle;
    private Label levelLabel;

    public PausePopup(StickmanGame game) {
        this.game = game;
        screenWidth = Gdx.app.getGraphics().getWidth();
        screenHeight = Gdx.app.getGraphics().getHeight();
        paused = false;
        shapeRenderer = new ShapeRenderer(20);

        buttonStyle = new Button.ButtonStyle();
        buttonStyle.up = this.game.gameData.skin.getDrawable("button_menu_normal");
        buttonStyle.down = this.game.gameData.skin.getDrawable("button_menu_active");

        soundButton = new Button(this.game.gameData.skin);
        replayButton = new Button(this.game.gameData.skin);
        homeButton = new Button(this.game.gameData.skin);
        playButton = new Button(this.game.gameData.skin);

        soundButton.setStyle(buttonStyle);
        replayButton.setStyle(buttonStyle);
        homeButton.setStyle(buttonStyle);
        playButton.setStyle(buttonStyle);

        // The icon cell is 45 scaled units, smaller than the button's own 90, so the button
        // background shows around it.
        playButton.stack(new Image(this.game.gameData.skin.getDrawable("popup_play_saved"))).expand().width(45 * GameResources.densityScale).height(45 * GameResources.densityScale).align(Align.center);

        playButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                resume();
            }
        });

        homeButton.stack(new Image(this.game.gameData.skin.getDrawable("popup_home"))).expand().width(45 * GameResources.densityScale).height(45 * GameResources.densityScale).align(Align.center);

        homeButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // resume() runs first so input and game speed are restored before the screen switch;
                // anything the next screen sets up afterwards is not undone by it.
                resume();
                PausePopup.this.game.showWorldSelectScreen();
            }
        });

        replayButton.stack(new Image(this.game.gameData.skin.getDrawable("popup_replay"))).expand().width(45 * GameResources.densityScale).height(45 * GameResources.densityScale).align(Align.center);

        replayButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // resume() runs before the screen switch, so game speed and input are back to
                // normal when the new game screen starts.
                resume();
                PausePopup.this.game.showGameScreen();
            }
        });

        rightPanel = new Image(this.game.gameData.skin.getDrawable("popup_right_panel"));
        addActor(rightPanel);
        leftPanel = new Image(this.game.gameData.skin.getDrawable("popup_left_panel"));
        addActor(leftPanel);

        Image soundImage = new Image(this.game.gameData.skin.getDrawable("button_menu_sound"));
        if (GamePrefs.isSoundEnabled())
            soundImage.setDrawable(this.game.gameData.skin.getDrawable("button_menu_sound"));
        else
            soundImage.setDrawable(this.game.gameData.skin.getDrawable("button_menu_sound_off"));

        soundButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The new value is the negation of the stored one and is saved before the icon
                // swaps, so the icon matches what was just written.
                boolean isSoundEnabled = !GamePrefs.isSoundEnabled();
                GamePrefs.setSoundEnabled(isSoundEnabled);
                if (isSoundEnabled)
                    soundImage.setDrawable(PausePopup.this.game.gameData.skin.getDrawable("button_menu_sound"));
                else
                    soundImage.setDrawable(PausePopup.this.game.gameData.skin.getDrawable("button_menu_sound_off"));
            }
        });
        soundButton.stack(soundImage).expand().width(60 * GameResources.densityScale).height(60 * GameResources.densityScale).align(Align.center);

        soundButton.setSize(buttonSize * GameResources.densityScale, buttonSize * GameResources.densityScale);
        replayButton.setSize(buttonSize * GameResources.densityScale, buttonSize * GameResources.densityScale);
        homeButton.setSize(buttonSize * GameResources.densityScale, buttonSize * GameResources.densityScale);
        playButton.setSize(bigButtonSize * GameResources.densityScale, bigButtonSize * GameResources.densityScale);

        addActor(soundButton);
        addActor(replayButton);
        addActor(homeButton);
        addActor(playButton);

        labelStyle = new Label.LabelStyle(this.game.gameData.skin.getFont("zo_64"), Color.WHITE);

        // World and level are stored zero-based and shown one-based, so world 0, level 2 reads as
        // "1-3".
        levelLabel = new Label((this.game.gameData.world + 1) + "-" + (this.game.gameData.level + 1), labelStyle);
        levelLabel.setAlignment(5); // bottom, centred
        addActor(levelLabel);
    }

    public void layout() {
        // The sound button sits in the top-left corner, one margin in from both edges. At density
        // 1 on a 720-pixel-high screen, its y is 720 - 80 - 5 = 635.
        soundButton.setPosition(margin * GameResources.densityScale, screenHeight - buttonSize * GameResources.densityScale - margin * GameResources.densityScale);

        // On a 1200 by 720 screen at density 1, play lands at x = 1200 - 100 - 45 = 1055 and y =
        // 360 - 45 = 315. That centres it on a point one twelfth in from the right edge.
        playButton.setPosition(screenWidth - screenWidth / 12 - bigButtonSize * GameResources.densityScale / 2, screenHeight / 2 - bigButtonSize * GameResources.densityScale / 2);
        // Replay and home share an x centred one ninth in from the right. Replay is centred at two
        // thirds of the height plus a quarter button, and home at one third minus a quarter,
        // giving y = 460 and 180 on a 720-pixel screen at density 1.
        replayButton.setPosition(screenWidth - screenWidth / 9 - buttonSize * GameResources.densityScale / 2, screenHeight * 2 / 3 - buttonSize * GameResources.densityScale / 2 + buttonSize * GameResources.densityScale / 4);
        homeButton.setPosition(screenWidth - screenWidth / 9 - buttonSize * GameResources.densityScale / 2, screenHeight / 3 - buttonSize * GameResources.densityScale / 2 - buttonSize * GameResources.densityScale / 4);

        // The right panel covers the rightmost third of the screen. It draws behind the buttons
        // because it was added to the stage before them.
        rightPanel.setBounds(screenWidth - screenWidth / 3, 0, screenWidth / 3, screenHeight);
        leftPanel.setBounds(0, 0, screenWidth / 5, screenHeight);

        levelLabel.setBounds(screenWidth - screenWidth / 4, 10 * GameResources.densityScale, screenWidth / 5, screenHeight / 6);
    }

    @Override
    public void draw() {
        // Layout runs on every frame before drawing, so positions are recomputed each time from
        // the stored screen size.
        layout();
        // Fade the game screen
        if (paused) {
            // Blending must be on for the 0.2 alpha to dim the screen rather than paint it solid
            // black. The rectangle is drawn before super.draw(), so the popup actors appear over
            // it.
            Gdx.gl.glEnable(GL20.GL_BLEND);
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            // A copy is coloured so that setting alpha does not alter the shared Color.BLACK
            // constant.
            Color blackColour = new Color(Color.BLACK);
            blackColour.a = 0.2f;
            shapeRenderer.setColor(blackColour);
            shapeRenderer.rect(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            shapeRenderer.end();
        }
        super.draw();
    }

    public void resume() {
        Gdx.input.setInputProcessor(previousProcessor);
        paused = false;
        GameResources.gameSpeed = 1;
        game.hideAds();
    }

    public void pause() {
        GameResources.gameSpeed = 0;
        previousProcessor = Gdx.input.getInputProcessor();
        // From here the stage receives key and touch events, which is how keyUp() and the button
        // listeners see input while paused.
        Gdx.input.setInputProcessor(this);
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public void dispose() {
        super.dispose();
        // The shape renderer was created by this popup, so it is disposed here along with the
        // stage.
        shapeRenderer.dispose();
    }

    @Override
    public boolean keyUp(int keyCode) {
        // P key or Android back key
        if (keyCode == Input.Keys.P || keyCode == Input.Keys.BACK)
            resume();
        // Calling super keeps normal stage key handling running after the resume check.
        return super.keyUp(keyCode);
    }
}
