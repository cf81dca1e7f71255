/*
 * Lets the player pick one of five worlds from a horizontally scrolling row of WorldButton cards,
 * with a "SELECT WORLD" title, a row of menu buttons placed from the bottom-left and a back button
 * at the bottom-right. The constructor builds a full-stage table that holds a ScrollPane, which
 * wraps worldTable inside a HorizontalGroup. It sizes the cards from the screen, then builds the
 * menu buttons and the title and calls game.showAds(). The star, high-score, back and share
 * actions go to game.exitListener.onAction with the codes 0, 1, 2 and 3. Tapping an unlocked world
 * opens its level screen and hides ads. Each frame repositions the back button and title before
 * the stage acts and draws, and hiding the screen disposes it.
 */
package com.evvovik.stickmanbros.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.evvovik.stickmanbros.StickmanGame;
import com.evvovik.stickmanbros.widget.WorldButton;
import com.evvovik.stickmanbros.level.GamePrefs;
import com.evvovik.stickmanbros.resources.GameResources;

public class WorldSelectScreen implements Screen {

    /**
     * Serves both as the top pad of the scroll pane and as the side length of every menu button,
     * scaled by densityScale.
     */
    private final float buttonSize = 80;
    /**
     * Bottom pad of the scroll pane; together with buttonSize it is taken off the screen height to
     * give itemHeight.
     */
    private final float bottomInset = 100;
    /**
     * The scroll pane's left and right pads are 0 at any densityScale.
     */
    private final float sideInset = 0;
    private final float topInset = 0;
    private final ShapeRenderer shapeRenderer;
    public SpriteBatch batch;
    /**
     * Gift visibility is set only once, in buildMenuButtons, from game.interstitialReady at build
     * time.
     */
    private Button backButton, giftButton;
    private Stage stage;
    private StickmanGame game;

    private float itemWidth;
    private float itemHeight;

    private Table worldTable;
    private HorizontalGroup worldGroup;

    private Label.LabelStyle titleStyle;
    private Label titleLabel;

    public WorldSelectScreen(final StickmanGame game) {
        shapeRenderer = new ShapeRenderer(20);
        batch = new SpriteBatch();
        this.game = game;
        stage = new Stage();

        // Fills the stage and holds only the scroll pane cell.
        Table table = new Table();
        table.setFillParent(true);
        stage.addActor(table);

        // One fifth of Gdx.graphics.getWidth(), one slot for each of the five worlds built in
        // buildWorldButtons.
        itemWidth = Gdx.graphics.getWidth() / 5;

        // Only (buttonSize + bottomInset) is scaled; the Gdx.graphics.getHeight() value is not.
        // With densityScale 2 and getHeight() at 1080: 1080 - 180 * 2 = 720.
        itemHeight = Gdx.graphics.getHeight() - (buttonSize + bottomInset)
                * GameResources.densityScale;

        worldTable = new Table();

        worldGroup = new HorizontalGroup();
        // The table sits in a HorizontalGroup, which the ScrollPane scrolls across.
        worldGroup.addActor(worldTable);

        // With densityScale 1 and getWidth() at 1280, the preferred width is 5 * 256 + 4 * 15 + 40
        // + 30 = 1410, which is wider than the screen, so the pane scrolls.
        worldTable.defaults().space(15 * GameResources.densityScale);
        worldTable.setFillParent(true);
        worldTable.padLeft(40 * GameResources.densityScale);
        worldTable.padRight(30 * GameResources.densityScale);

        // Needs itemWidth and itemHeight, which are both computed above.
        buildWorldButtons();

        ScrollPane scrollPane = new ScrollPane(worldGroup);

        // The top and bottom pads are the same 80 and 100 (scaled) that were taken off for
        // itemHeight, so the pane's height plus its pads equals the screen height.
        table.add(scrollPane).pad(buttonSize * GameResources.densityScale,
                        sideInset * GameResources.densityScale,
                        bottomInset * GameResources.densityScale,
                        sideInset * GameResources.densityScale)
                .height(itemHeight);

        stage.addListener(new InputListener() {
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                if (keycode == Input.Keys.BACK) {
                    // The back key sends the same code 2 as the back button.
                    game.exitListener.onAction(2);
                }
                return super.keyUp(event, keycode);
            }
        });

        // Built after the scroll table, so these buttons are drawn above it.
        buildMenuButtons();

        //title
        titleStyle = new Label.LabelStyle(game.gameData.skin.getFont("zo_64"), Color.BLACK);
        titleLabel = new Label("SELECT WORLD", titleStyle);
        titleLabel.setAlignment(5);
        stage.addActor(titleLabel);

        //show ads
        game.showAds();
    }

    private void buildMenuButtons() {

        // One style object is shared by all the menu buttons and the back button.
        Button.ButtonStyle buttonStyle = new Button.ButtonStyle();
        buttonStyle.up = game.gameData.skin.getDrawable("button_menu_normal");
        buttonStyle.down = game.gameData.skin.getDrawable("button_menu_active");

        Table rightTable = new Table().bottom().padBottom(10 * GameResources.densityScale).padLeft(10 * GameResources.densityScale).align(Align.bottomLeft);
        final Image soundIcon = new Image(game.gameData.skin.getDrawable("button_menu_sound"));
        Button btSound = new Button(buttonStyle);
        btSound.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Reads the stored setting on each tap, flips it, saves it and swaps the icon to
                // match.
                boolean enable = !GamePrefs.isSoundEnabled();
                GamePrefs.setSoundEnabled(enable);
                if (enable) {
                    soundIcon.setDrawable(game.gameData.skin.getDrawable("button_menu_sound"));
                } else {
                    soundIcon.setDrawable(game.gameData.skin.getDrawable("button_menu_sound_off"));
                }
            }
        });
        // The starting icon follows the stored sound setting.
        if (GamePrefs.isSoundEnabled()) {
            soundIcon.setDrawable(game.gameData.skin.getDrawable("button_menu_sound"));
        } else {
            soundIcon.setDrawable(game.gameData.skin.getDrawable("button_menu_sound_off"));
        }
        // A 60-square icon centred in an 80-square button, both scaled by densityScale.
        btSound.stack(soundIcon).expand().width(60 * GameResources.densityScale).height(60 * GameResources.densityScale).align(Align.center);
        rightTable.add(btSound).height(buttonSize * GameResources.densityScale).width(buttonSize * GameResources.densityScale);

        Image starIcon = new Image(game.gameData.skin.getDrawable("button_menu_star"));
        Button btStar = new Button(buttonStyle);
        btStar.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The call happens only when an exit listener is set.
                if (game.exitListener != null) {
                    game.exitListener.onAction(0);
                }
            }
        });
        btStar.stack(starIcon).expand().width(35 * GameResources.densityScale).height(35 * GameResources.densityScale).align(Align.center);
        rightTable.add(btStar).height(buttonSize * GameResources.densityScale).width(buttonSize * GameResources.densityScale).padLeft(15 * GameResources.densityScale);

        Image highScoreIcon = new Image(game.gameData.skin.getDrawable("button_menu_high_score"));
        Button btHighScore = new Button(buttonStyle);
        btHighScore.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (game.exitListener != null) {
                    game.exitListener.onAction(1);
                }
            }
        });
        btHighScore.stack(highScoreIcon).expand().width(35 * GameResources.densityScale).height(35 * GameResources.densityScale).align(Align.center);
        rightTable.add(btHighScore).height(buttonSize * GameResources.densityScale).width(buttonSize * GameResources.densityScale).padLeft(15 * GameResources.densityScale);

        Image shareIcon = new Image(game.gameData.skin.getDrawable("button_menu_share"));
        Button btShare = new Button(buttonStyle);
        btShare.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (game.exitListener != null) {
                    game.exitListener.onAction(3);
                }
            }
        });
        btShare.stack(shareIcon).expand().width(35 * GameResources.densityScale).height(35 * GameResources.densityScale).align(Align.center);
        rightTable.add(btShare).height(buttonSize * GameResources.densityScale).width(buttonSize * GameResources.densityScale).padLeft(15 * GameResources.densityScale);


        Image giftIcon = new Image(game.gameData.skin.getDrawable("ic_gift"));
        giftButton = new Button(buttonStyle);
        giftButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // This button's only action is game.hideAds().
                game.hideAds();
            }
        });
        giftButton.stack(giftIcon).expand().width(35 * GameResources.densityScale).height(35 * GameResources.densityScale).align(Align.center);
        rightTable.add(giftButton).height(buttonSize * GameResources.densityScale).width(buttonSize * GameResources.densityScale).padLeft(15 * GameResources.densityScale);

        // Visible only if an interstitial was ready when the screen was built.
        if (game.interstitialReady) {
            giftButton.setVisible(true);
        } else {
            giftButton.setVisible(false);
        }

        stage.addActor(rightTable);

        //back button
        final Image cancelIcon = new Image(game.gameData.skin.getDrawable("button_menu_cancel"));
        backButton = new Button(buttonStyle);
        backButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                game.exitListener.onAction(2);
            }
        });
        backButton.stack(cancelIcon).expand().width(35 * GameResources.densityScale).height(35 * GameResources.densityScale).align(Align.center);
        // Only the size is set here; render() sets the position on every frame from the current
        // width.
        backButton.setSize(80 * GameResources.densityScale, 80 * GameResources.densityScale);
        stage.addActor(backButton);
    }

    private void buildWorldButtons() {
        // Five cards labelled "World-1" to "World-5", each using GameResources.worldNames[i] for
        // its background and for its up and down drawables, so pressing a card does not change its
        // look.
        for (int i = 0; i < 5; i++) {
            WorldButton worldButton = new WorldButton(game, "World-" + (i + 1), i, itemWidth, itemHeight, 15 * GameResources.densityScale,
                    40 * GameResources.densityScale);

            Button.ButtonStyle buttonStyle = new Button.ButtonStyle();
            buttonStyle.down = game.gameData.skin.getDrawable(GameResources.worldNames[i]);
            buttonStyle.up = game.gameData.skin.getDrawable(GameResources.worldNames[i]);
            worldButton.setSize(itemWidth, itemHeight);
            worldButton.setBackground(game.gameData.skin.getDrawable(GameResources.worldNames[i]));
            // A final copy of i, so the click listener keeps this card's index.
            final int index = i;

            worldButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // An unlock state of zero or more opens the level screen for this index; a
                    // negative state only shows a toast.
                    if (worldButton.getUnlockState() >= 0) {
                        game.showLevelScreen(index);
                        game.hideAds();
                    } else {
                        game.toastListener.onText("This world is being locked, please try other world.");
                    }

                }
            });

            worldButton.setStyle(buttonStyle);
            // The explicit width and height keep each cell at the card size.
            worldTable.add(worldButton).expand().width(itemWidth).height(itemHeight);
        }
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void render(float deltaTime) {
        // clear the color buffer
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        // Copied so that setting a does not change the shared Color.WHITE constant.
        Color color = new Color(Color.WHITE);
        color.a = 0.2f;
        shapeRenderer.setColor(color);
        shapeRenderer.rect(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        shapeRenderer.end();

        //draw batch
        batch.begin();
        batch.draw(game.gameData.skin.getRegion("bg_menu"), 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        batch.end();


        // Repositioned every frame because resize(int, int) is empty: the right edge stays 10 *
        // densityScale inside the Gdx.graphics.getWidth() value, 10 * densityScale up from 0.
        backButton.setPosition(Gdx.graphics.getWidth() - (10 * GameResources.densityScale) - backButton.getWidth(), 10 * GameResources.densityScale);
        // 80 * densityScale / 2 is 40 * densityScale, the distance of the label's centre below the
        // Gdx.graphics.getHeight() value. With densityScale 1, getHeight() at 720 and a 64-high
        // label: y = 720 - 40 - 32 = 648.
        titleLabel.setPosition(Gdx.graphics.getWidth() / 2 - titleLabel.getWidth() / 2, Gdx.graphics.getHeight() - 80 * GameResources.densityScale / 2 - titleLabel.getHeight() / 2);
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
    }

    @Override
    public void resize(int w, int h) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {
        // Same call as show(), so the stage is handed to Gdx.input on both paths.
        Gdx.input.setInputProcessor(stage);
    }

    /**
     * Every visit builds a new screen, so a hidden one is not shown again.
     */
    @Override
    public void hide() {
        dispose();
    }

    @Override
    public void dispose() {
        // Releases the stage, batch and shape renderer created in the constructor.
        stage.dispose();
        batch.dispose();
        shapeRenderer.dispose();
    }
}
