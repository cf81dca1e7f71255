/*
 * Shows the eight levels of one world as two rows of four LevelButton cells, with a "WORLD-n"
 * title and a back button, all held in one scene2d Stage. The constructor sizes the cells from the
 * screen size and densityScale, fills levelTable through buildLevelButtons, and then adds the back
 * button and the table to the stage. show() and resume() make the stage the input processor. Each
 * render pass clears the screen, draws a white rectangle and the bg_menu region, places the title
 * and back button, then acts and draws the stage. A level tap stores the world and level in
 * game.gameData before calling showGameScreen(). Hiding the screen disposes its stage, batch and
 * shape renderer.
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
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.evvovik.stickmanbros.StickmanGame;
import com.evvovik.stickmanbros.widget.LevelButton;
import com.evvovik.stickmanbros.level.GamePrefs;
import com.evvovik.stickmanbros.resources.GameResources;

public class LevelSelectScreen implements Screen {
    private final int spacing = 10;
    private final float headerHeight = 80;
    private final float footerHeight = 100 ;
    private final float sideMargin = 120;
    private final float bottomMargin = 120;
    private final ShapeRenderer shapeRenderer;
    public SpriteBatch batch;
    /**
     * Holds the level grid; its cell defaults are set before buildLevelButtons adds any cell, so
     * every cell gets them.
     */
    Table levelTable;
    private Button backButton;
    private Stage stage;
    /**
     * Zero-based world number, passed to each LevelButton and to GamePrefs.getLevel, and shown
     * plus one in the title.
     */
    private int worldIndex;
    /**
     * gap, cellHeight and cellWidth are set in the constructor before buildLevelButtons reads
     * them.
     */
    private float gap;
    private float cellHeight;
    private float cellWidth;
    private float horizontalPadding;
    private StickmanGame game;
    private Label.LabelStyle titleStyle;
    private Label titleLabel;

    public LevelSelectScreen(StickmanGame game, int worldIndex) {
        shapeRenderer = new ShapeRenderer(20);
        stage = new Stage();

        this.worldIndex = worldIndex;

        // Screen width less the 120 * densityScale margin on each side; with densityScale 1 and
        // getWidth() at 1280 this gives 1040.
        float width = (Gdx.graphics.getWidth() - ( 120*2 *GameResources.densityScale));
        float height = Gdx.graphics.getHeight() -  100*GameResources.densityScale - 80*GameResources.densityScale;
        gap =  20*GameResources.densityScale;
        // Two rows with one gap between them; cellWidth keeps a 2 : 2.5 ratio. With densityScale 1
        // and getHeight() at 720: height 540, cellHeight (540 - 20) / 2 = 260, cellWidth 260 * 2 / 2.5 =
        // 208.
        cellHeight = (height - 1 * gap) / 2f;
        cellWidth  =  cellHeight * 2 / 2.5f;
        // Shares what is left after five cells between four gaps; with width 1040 and cellWidth
        // 208 this is (1040 - 5 * 208) / 4 = 0.
        horizontalPadding = (width - cellWidth*5) / 4f;
        horizontalPadding= 0;

        this.game = game;

        batch = new SpriteBatch();

        // These pads are the same margins taken off width and height above, so the cells sized
        // from those values fit inside the padded area.
        levelTable = new Table().
                padBottom(100*GameResources.densityScale).
                padTop(80*GameResources.densityScale).
                padLeft(120*GameResources.densityScale).
                padRight(120*GameResources.densityScale);
        levelTable.setFillParent(true);
        // Each cell added afterwards gets 10 * densityScale above it, horizontalPadding on the
        // left and right, and nothing below.
        levelTable.defaults().pad(10 * GameResources.densityScale, horizontalPadding, 0 , horizontalPadding);

        //title
        titleStyle = new Label.LabelStyle(game.gameData.skin.getFont("zo_64"), Color.BLACK);
        // worldIndex 0 shows "WORLD-1".
        titleLabel = new Label("WORLD-" + (worldIndex +1), titleStyle);
        titleLabel.setAlignment(5);
        stage.addActor(titleLabel);

        // Needs game, cellWidth and cellHeight, which are all set above this call.
        buildLevelButtons();

        buildBackButton();

        // Added after the title and back button, so the stage draws the table last, over them.
        stage.addActor(levelTable);

        // The stage only receives key events while it is the input processor, which show() and
        // resume() set up.
        stage.addListener(new InputListener() {
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                if (keycode == Input.Keys.BACK) {
                    // Back key and back button both go to showWorldSelectScreen(); only the button also
                    // calls hideAds().
                    game.showWorldSelectScreen();
                }
                return super.keyUp(event, keycode);
            }
        });
    }

    /**
     * The button is added straight to the stage with no position; render() sets its bounds on
     * every frame.
     */
    private void buildBackButton() {
        Button.ButtonStyle buttonStyle = new Button.ButtonStyle();
        buttonStyle.up = game.gameData.skin.getDrawable("button_menu_normal");
        buttonStyle.down = game.gameData.skin.getDrawable("button_menu_active");
        final Image cancelIcon = new Image(game.gameData.skin.getDrawable("button_menu_back"));
        backButton = new Button(buttonStyle);
        backButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                game.showWorldSelectScreen();
                game.hideAds();
            }
        });
        backButton.stack(cancelIcon).expand().width(40 * GameResources.densityScale).height(40 * GameResources.densityScale).align(Align.center);
        stage.addActor(backButton);
    }

    private void buildLevelButtons() {

        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 4; j++) {
                // A final copy, so the listener below can capture it; row 1, column 2 gives 1 * 4
                // + 2 = 6.
                final int index = i * 4 + j;
                LevelButton cell = new LevelButton(game, worldIndex, i *4 + j, cellWidth, cellHeight);
                levelTable.add(cell).expand().height(cellHeight).width(cellWidth);
                cell.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        // A stored value of zero or more counts as unlocked; a negative value only
                        // shows a toast.
                        if(GamePrefs.getLevel(worldIndex,index) >= 0){
                            // Stored before showGameScreen() runs, so the choice is already in
                            // gameData when the screen changes.
                            game.gameData.level = index;
                            game.gameData.world = worldIndex;
                            // Raises the fire count to 3 before a game starts; a value of 3 or
                            // more is left unchanged.
                            if(GamePrefs.getFire() <3){
                                GamePrefs.setFire(3);
                            }
                            game.showGameScreen();
                            game.hideAds();
                        }else{
                            game.toastListener.onText("This Level is being locked. Please try an other unlocked level");
                        }

                    }
                });
            }
            // Ends the row after four cells, so the eight cells form two rows.
            levelTable.row();
        }
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void render(float deltaTime) {
        // Same title rule as WorldSelectScreen: centre 40 * densityScale below the
        // Gdx.graphics.getHeight() value.
        titleLabel.setPosition(Gdx.graphics.getWidth() / 2 - titleLabel.getWidth() / 2, Gdx.graphics.getHeight() - 80 * GameResources.densityScale / 2 - titleLabel.getHeight() / 2);

        // clear the color buffer
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        //draw background
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        Color color = new Color(Color.WHITE);
        color.a = 0.2f;
        shapeRenderer.setColor(color);
        shapeRenderer.rect(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        shapeRenderer.end();

        //draw batch
        batch.begin();
        batch.draw(game.gameData.skin.getRegion("bg_menu"), 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        batch.end();

        // Bottom-left corner, 10 * densityScale in from both edges, 80 * densityScale square.
        backButton.setBounds(10 * GameResources.densityScale, 10 * GameResources.densityScale, 80 * GameResources.densityScale, 80 * GameResources.densityScale);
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
        // Hands the stage back to Gdx.input after a resume, in the same way as show().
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
        // Releases the three objects this screen creates; render() must not run after this.
        stage.dispose();
        batch.dispose();
        shapeRenderer.dispose();
    }
}
