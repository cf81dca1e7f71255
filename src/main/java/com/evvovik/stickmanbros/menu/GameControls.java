/*
 * Builds the touch controls on a Stage of its own and makes that stage the input processor: three
 * item buttons at the bottom right, a pause button at the top left and a two-slot selector at the
 * bottom left. Touch listeners only set boolean flags, which other code reads through the is...
 * getters, and they swap each pressed control to its highlighted image. All item and slot images
 * come from one texture cut into 256-pixel cells, with normal images in the first column and
 * pressed images in the second on the same row. The back and P keys and the pause button each call
 * togglePauseMenu on the screen.
 */
package com.evvovik.stickmanbros.menu;

import static com.evvovik.stickmanbros.resources.GameResources.densityScale;
import static com.evvovik.stickmanbros.resources.GameResources.largeSize;
import static com.evvovik.stickmanbros.resources.GameResources.mediumSize;
import static com.evvovik.stickmanbros.resources.GameResources.smallSize;
import static com.evvovik.stickmanbros.resources.GameResources.tinySize;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class GameControls {
	/**
	 * Written by the slot selector. At most one of the two is true, and both drop to false when
	 * the finger lifts.
	 */
	boolean slotOneSelected, slotTwoSelected;
	Stage stage;
	/**
	 * Each held flag is true only between a touch down and its touch up on the matching item
	 * button.
	 */
	boolean middleHeld;
    boolean rightHeld;
	private SlotSelector selector;
	private GameScreen screen;
	private TextureRegion[] leftRegions;
    private TextureRegion[] rightRegions;
    /**
     * regionWidth is the x offset of the second, pressed, column; regionSize is the cell side, so
     * row i starts at y = i * 256.
     */
    private final int regionWidth = 256;
    private final int regionSize = 256;
    private final float buttonSize = 40f;
    private final float padding = 5f;

    boolean leftHeld;
    private Button pauseButton;
    private Button.ButtonStyle pauseStyle;

	private Image[] itemButtons;
	private Rectangle[] itemBounds;
	private float screenWidth, screenHeight;
	
	public GameControls(GameScreen screen) {
		this.screen = screen;
		screenWidth = Gdx.app.getGraphics().getWidth();
		screenHeight = Gdx.app.getGraphics().getHeight();
		this.stage = new Stage();
		
		// Rows 4, 3 and 2 of each column belong to item buttons 0, 1 and 2, and rows 1 and 0
		// belong to the two selector slots.
		leftRegions = new TextureRegion[5];
		rightRegions = new TextureRegion[5];
		for (int i = 0; i < leftRegions.length; i++){
			leftRegions[i] = new TextureRegion(screen.game.gameData.skin.get ("texture_items", Texture.class), 0, i * regionSize, regionSize, regionSize);
            rightRegions[i] = new TextureRegion(screen.game.gameData.skin.get ("texture_items", Texture.class), regionWidth, i * regionSize, regionSize, regionSize);
		}

        // Replaces whatever input processor was set before, so from here on touches and keys go to
        // this stage.
        Gdx.input.setInputProcessor(stage);
        buildControls();

        // Added to the stage root, so it receives key events whenever no actor holds keyboard
        // focus.
        stage.addListener(new InputListener(){
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                // Acts on key release and returns the default false, leaving the event unhandled.
                if (keycode == Input.Keys.BACK || keycode == Input.Keys.P){
                    screen.togglePauseMenu();
                }
                return super.keyUp(event, keycode);
            }
        });
    }

    /**
     * Button 1 (medium) sits in the bottom-right corner, button 2 directly above it and button 0
     * to its left, each a fifth of tinySize apart.
     */
    private void buildControls() {
        itemButtons = new Image[3];
        itemButtons[0] = new Image(leftRegions[4]);
        itemButtons[1] = new Image(leftRegions[3]);
        itemButtons[2] = new Image(leftRegions[2]);

        for (int i = 0; i < itemButtons.length; i++){
            final int fi = i;
            itemButtons[i].addListener(new InputListener(){

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
                    switch (fi){
                        case 0:
                            leftHeld = true;
                            itemButtons[fi].setDrawable(new TextureRegionDrawable(rightRegions[4]));
                            break;
                        case 1:
                            middleHeld = true;
                            itemButtons[fi].setDrawable(new TextureRegionDrawable(rightRegions[3]));
                            break;
                        case 2:
                            rightHeld = true;
                            itemButtons[fi].setDrawable(new TextureRegionDrawable(rightRegions[2]));
                            break;
                    }
                    return true;
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button){
                    switch (fi){
                        case 0:
                            leftHeld = false;
                            itemButtons[fi].setDrawable(new TextureRegionDrawable(leftRegions[4]));
                            break;
                        case 1:
                            middleHeld = false;
                            itemButtons[fi].setDrawable(new TextureRegionDrawable(leftRegions[3]));
                            break;
                        case 2:
                            rightHeld = false;
                            itemButtons[fi].setDrawable(new TextureRegionDrawable(leftRegions[2]));
                            break;
                    }
                }
            });
            if (i  == 1) itemButtons[i].setSize (mediumSize, mediumSize);
            else itemButtons[i].setSize (largeSize, largeSize);
        }

        itemButtons[1].setPosition(screenWidth - mediumSize - tinySize / 5f, tinySize / 5f);
        stage.addActor(itemButtons[1]);
        itemButtons[2].setPosition(screenWidth - largeSize - tinySize / 5f, tinySize * 2 / 5f + mediumSize);
        stage.addActor(itemButtons[2]);
        itemButtons[0].setPosition(screenWidth - largeSize - mediumSize - 2 * tinySize / 5f, tinySize / 5f);
        stage.addActor(itemButtons[0]);

        pauseStyle = new Button.ButtonStyle();
        pauseStyle.up = screen.game.gameData.skin.getDrawable("button_square_normal");
        pauseStyle.down = screen.game.gameData.skin.getDrawable("button_square_active");
        // Button(skin) first takes the skin's default button style, and setStyle then replaces it
        // with pauseStyle.
        pauseButton = new Button(screen.game.gameData.skin);
        pauseButton.setStyle(pauseStyle);
        pauseButton.setSize(buttonSize * densityScale, buttonSize * densityScale);
        Image menuIcon = new Image(screen.game.gameData.skin.getDrawable("button_pause"));
        pauseButton.stack(menuIcon)
                .expand()
                .width(buttonSize / 2 * densityScale)
                .height(buttonSize / 2 * densityScale)
                .align(Align.center);
        // ChangeListener fires when the button is clicked and gives the same toggle as the keys.
        pauseButton.addListener(new ChangeListener(){
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                screen.togglePauseMenu();
            }
        });
        stage.addActor(pauseButton);

        // Only the index 2 button is hidden, and only if fire is 0 or less when the controls
        // are built. setItemVisible changes it later.
        setItemVisible(screen.game.gameData.getFire() > 0);

        // These rectangles copy each button's bounds as they stand now. They must be built after
        // the setPosition and setSize calls above, and they do not follow later moves.
        itemBounds = new Rectangle[3];
        for (int i = 0; i < itemBounds.length; i++) {
            itemBounds[i] = new Rectangle(itemButtons[i].getX(), itemButtons[i].getY(), itemButtons[i].getWidth(), itemButtons[i].getHeight());
        }

        // Slot 1 or 2 selects that slot, and any other value clears both flags.
        selector = new SlotSelector(new SlotListener(){
            @Override
            public void onSlotChanged(int slot) {
                if (slot == 2){
                    slotOneSelected = false;
                    slotTwoSelected = true;
                } else {
                    if (slot == 1){
                        slotOneSelected= true;
                        slotTwoSelected = false;
                    } else {
                        slotOneSelected = false;
                        slotTwoSelected = false;
                    }
                }
            }
        });

        // The selector's own bounds are its touch area; it has no drawable, so only its sprites
        // are visible.
        selector.setSize(3 * smallSize, 1.5f * smallSize);
        selector.setPosition(0, 0);
        stage.addActor(selector);
    }

    public void render(){
        // Repositioned on every render to 5 units from the left and 45 from the top; before the
        // first call it sits at the stage origin.
        pauseButton.setPosition(5 * densityScale, screenHeight - 40 * densityScale - 5 * densityScale);
        stage.draw();
    }

	/**
	 * These getters only read the flags that the touch listeners write; they do not poll input
	 * themselves.
	 */
	public boolean isMiddleHeld() {
		return middleHeld;
	}

    public boolean isRightHeld() {
        return rightHeld;
    }

    public boolean isSlotOneSelected() {
        return slotOneSelected;
    }
	
    public boolean isSlotTwoSelected() {
        return slotTwoSelected;
    }

    public boolean isLeftHeld() {
        return leftHeld;
    }

    /**
     * Receives 1 or 2 for the slot under the finger, and 0 for no slot or on release.
     */
    private interface SlotListener{
        public void onSlotChanged(int slot);
    }

    public void resize(int width, int height){

    }

    /**
     * An Image with no drawable of its own that draws two slot sprites and turns touches into slot
     * numbers.
     */
    private class SlotSelector extends Image{
        private Sprite[] sprites;

        /**
         * Sprite bounds are set in stage coordinates, while touch x and y arrive in the actor's
         * local space. The two agree only because the selector sits at (0, 0). Slot 2 starts one
         * tinySize after slot 1 ends.
         */
        public SlotSelector(final SlotListener listener){
            sprites = new Sprite[2];
            sprites[0] = new Sprite(leftRegions[1]);
            sprites[0].setBounds(tinySize, tinySize / 5f, smallSize, smallSize);
            sprites[1] = new Sprite(leftRegions[0]);
            sprites[1].setBounds(smallSize + tinySize * 2, tinySize / 5f, smallSize, smallSize);

            addListener(new InputListener(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Returning true below claims the touch, so later drags and the release also
                    // reach this listener.
                    int selected = slotAt(x, y);
                    showSelection(selected);
                    listener.onSlotChanged(selected);
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // Lifting the finger always clears the selection, wherever it ends.
                    sprites[0].setRegion(leftRegions[1]);
                    sprites[1].setRegion(leftRegions[0]);
                    listener.onSlotChanged(0);
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    // Sliding the finger moves the selection between slots, and leaving both of
                    // them reports 0.
                    int selected = slotAt(x, y);
                    showSelection(selected);
                    listener.onSlotChanged(selected);
                }
            });
        }

        /**
         * Only the chosen sprite gets its pressed image; 0 or any other value shows both as
         * normal.
         */
        private void showSelection(int selected) {
            if (selected == 1){
                sprites[0].setRegion(rightRegions[1]);
                sprites[1].setRegion(leftRegions[0]);
                return;
            }
            if (selected == 2){
                sprites[0].setRegion(leftRegions[1]);
                sprites[1].setRegion(rightRegions[0]);
                return;
            }

            sprites[0].setRegion(leftRegions[1]);
            sprites[1].setRegion(leftRegions[0]);
        }

        /**
         * Slot 1 is tested first, so a point inside both counts as 1. If tinySize were 10 and
         * smallSize 40, slot 1 would cover x 10 to 50 and slot 2 x 60 to 100, both at y 2 to 42,
         * so x 55 would return 0.
         */
        private int slotAt (float x, float y){
            if (sprites[0].getBoundingRectangle().contains(x, y)) return 1;

            if (sprites[1].getBoundingRectangle().contains(x, y)) return 2;

            return 0;
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            // The sprites are drawn after the base image with their own colour, so parentAlpha
            // does not fade them.
            super.draw(batch, parentAlpha);
            for (Sprite sprite : sprites){
                sprite.draw(batch);
            }
        }
    }

    public void setItemVisible(boolean visible){
        // Only button 2 is affected. A hidden actor is skipped by hit detection, so it cannot be
        // pressed while hidden.
        itemButtons[2].setVisible(visible);
    }

}
