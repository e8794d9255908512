/*
 * Wraps a Player with its own x/y offset that serves as the drawing position, and draws the
 * current action and sequence frame there. drawWithPalette also passes a palette and subtracts the
 * camera offset.
 */
package com.valvotia.mdl.ani;

import com.game.engine.graphics.Graphics;
import com.soldarex.effect.Camera;

import java.io.IOException;

public class AniPlayer extends Player {
	private int offsetX;
	private int offsetY;
	public byte mode;

	/**
	 * The offset starts at 0,0 until setPosition, shift or a setter changes it.
	 */
	public AniPlayer(AniData aniData) {
		super(aniData);
	}

	public AniPlayer(AniData ad, int x, int y) {
		super(ad);
		offsetX = x;
		offsetY = y;
	}

	public AniPlayer(AniData ad, int x, int y, int action) {
		super(ad);
		offsetX = x;
		offsetY = y;
		setAction(action);
	}

	public void setPosition(int x, int y) {
		offsetX = x;
		offsetY = y;
	}

	public void draw(Graphics g) throws IOException {
		// The boolean passed on is true only when the direction is -1.
		drawSuitFrame(g, actionId, sequenceIndex, offsetX, offsetY, this.getDirection() == -1, null);
	}

	public void drawWithPalette(Graphics g, short[] p) throws IOException {
		// Unlike draw, the position is shifted by Camera.offsetX and offsetY before drawing.
		drawSuitFrame(g, actionId, sequenceIndex, offsetX - Camera.offsetX, offsetY - Camera.offsetY, this.getDirection() == -1, p);
	}

	/**
	 * Moves relative to the current offset, unlike setPosition, which replaces it.
	 */
	public void shift(int dx, int dy) {
		offsetX += dx;
		offsetY += dy;
	}

	public int getOffsetX() {
		return offsetX;
	}

	public int getOffsetY() {
		return offsetY;
	}

	public void setOffsetX(int x) {
		offsetX = x;
	}

	public void setOffsetY(int y) {
		offsetY = y;
	}
}
