/*
 * Loads a particle effect from a file, places its first emitter at the given point and shrinks
 * that emitter's size and speed before any drawing. Each draw advances and renders the effect with
 * the frame time from Gdx.graphics. restart() replays it from the beginning and dispose() frees
 * it.
 */
package com.evvovik.stickmanbros.effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.evvovik.stickmanbros.menu.GameScreen;

public class FireworkActor extends Actor {
	private ParticleEffect effect;
	
	public FireworkActor(GameScreen screen, float x, float y) {
		effect = new ParticleEffect();
		effect.load(Gdx.files.internal("effect/firework.p"),Gdx.files.internal("effect"));	
		effect.getEmitters().get(0).setPosition(x,y);
		// The bounds cover the whole screen from the origin, whatever the emitter position.
		setBounds(0,0,Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
		shrinkEmitter();
	}

	// Scales two value ranges of the first emitter down to 3%
	private void shrinkEmitter(){
		float temp;
		// setHigh and setLow set both min and max to one value, so a range of 50 to 100 becomes 3
		// to 3.
		temp = effect.getEmitters().get(0).getXScale().getHighMax();
		effect.getEmitters().get(0).getXScale().setHigh(temp*0.03f);
		temp = effect.getEmitters().get(0).getXScale().getLowMax();
		effect.getEmitters().get(0).getXScale().setLow(temp*0.03f);
		temp = effect.getEmitters().get(0).getVelocity().getHighMax();
		effect.getEmitters().get(0).getVelocity().setHigh(temp*0.03f);
		temp = effect.getEmitters().get(0).getVelocity().getLowMax();
		effect.getEmitters().get(0).getVelocity().setLow(temp*0.03f);
	}
	
	@Override
	public void draw(Batch batch, float delta) {
		// Actor.draw's second argument is the parent alpha, so the frame time is read from
		// Gdx.graphics instead.
		effect.draw(batch, Gdx.graphics.getDeltaTime());
	}
	
	public void restart() {
		effect.reset();
		effect.start();
	}

	/** Frees the effect's images, which load() read for this actor alone. */
	public void dispose() {
		effect.dispose();
	}
}
