/*
 * Base drawable game object: it holds a position, a rotation, a size taken from its image, and an
 * optional base image drawn under or over the main image with its own angle. setPosition maps grid
 * coordinates to screen pixels through the owning GameEngine's origin, scale and cell size. draw
 * renders nothing when state is 3, and setImage must be called with a non-null image before size
 * or drawing is used.
 */
package com.brivira.android.farmTD2;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class Sprite {

	protected int state;
	protected float x;
	protected float y;
	protected float rotation;
	protected float angle;
	protected int width;
	protected int height;
	private Drawable image;
	private Drawable baseImage;
	private double offsetYRatio, offsetXRatio;
	protected GameEngine owner;
	private boolean drawBaseAfter;
	private int baseWidth, baseHeight;

	public Sprite(GameEngine manager) {
		owner = manager;
		drawBaseAfter = false;
	}

	private void drawBase(Canvas c) {
		if (baseImage != null) {
			// Despite their names, t ends up as the left edge and l as the top, so the base is
			// centred on (x, y) and rotated by angle rather than rotation.
			int l = (int) (y - baseHeight / 2);
			int t = (int) (x - baseWidth / 2);
			c.save();
			c.rotate(angle, x, y);
			baseImage.setBounds(t, l, t + baseWidth, l + baseHeight);
			baseImage.draw(c);
			c.restore();
		}
	}

	public final int getState() {
		return state;
	}

	public final void setState(int newState) {
		state = newState;
	}

	/**
	 * Columns run right from originX, and rows count up from row 14 so larger subHPos values move
	 * upward on screen. For example, with originY 0, cellHeight 20 and no offsets, subHPos 0 gives
	 * y 280 and subHPos 14 gives y 0.
	 */
	public final void setPosition(int hPos, int subHPos, int xOffset, int subYOffset) {
		x = owner.originX + (int) (xOffset * owner.scaleX + hPos * owner.cellWidth);
		y = owner.originY + (int) (14.0 * owner.cellHeight - owner.scaleY * subYOffset - subHPos
				* owner.cellHeight);
	}

	public void draw(Canvas c) {
		if (state == 3) {
			return;
		}

		if (image != null) {
			if (!drawBaseAfter)
				drawBase(c);
			// Offsets are fractions of the image size: offsetYRatio 0.5 with height 40 moves the
			// image 20 pixels down from centring on (x, y). offsetXRatio is always 0 because
			// setImage resets it.
			int t = (int) (y + offsetYRatio * height - height / 2);
			int l = (int) (x + offsetXRatio * width - width / 2);
			c.save();
			c.rotate(rotation, x, y);
			image.setBounds(l, t, l + width, t + height);
			image.draw(c);
			c.restore();
			if (drawBaseAfter) {
				drawBase(c);
			}
		}
	}

	protected final void setImage(Drawable source) {
		setImage(source, null, 0, false);
	}

	protected final void setImage(Drawable source, Drawable baseSource, double offsetYRatio) {
		setImage(source, baseSource, offsetYRatio, false);
	}

	protected final void setImage(Drawable source, Drawable baseSource, double offsetYRatio,
			boolean baseLast) {
		image = source;
		baseImage = baseSource;
		this.offsetXRatio = 0;
		this.offsetYRatio = offsetYRatio;
		drawBaseAfter = baseLast;
		// Size comes from the drawable's intrinsic dimensions, so a null source throws here; base
		// dimensions are updated only when a base image is given.
		height = image.getIntrinsicHeight();
		width = image.getIntrinsicWidth();
		if (baseImage != null) {
			baseWidth = baseSource.getIntrinsicWidth();
			baseHeight = baseSource.getIntrinsicHeight();
		}
	}

	public void resetRotation() {
		rotation = 0;
	}
}
