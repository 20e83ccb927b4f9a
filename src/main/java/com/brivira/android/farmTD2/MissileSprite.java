/*
 * Sprite for a tower shot that either travels toward an Enemy (bullet, missile) or stretches as a
 * beam from its launch point to the target (three laser types). The caller sets the type, damage,
 * launch point and target, then switches state to 1; update advances the shot each frame and
 * applies damage on arrival or when the beam ends, and state 3 marks it finished so Sprite.draw
 * skips it. A missile plays a short explosion that follows the target before finishing.
 */
package com.brivira.android.farmTD2;

import android.graphics.Canvas;

public final class MissileSprite extends Sprite {

	private Enemy target;
	private double damage;
	/**
	 * type selects the image and speed in setType; phase counts down the missile explosion, with 0
	 * meaning still in flight.
	 */
	private int type = 0, phase = 0;
	/**
	 * cellTime is the time needed to cross one cell; timer counts down the remaining beam
	 * duration.
	 */
	private long cellTime, timer = 0;
	private float launchX, launchY;
	
	public MissileSprite(GameEngine engine) {
		super(engine);
		state = 0;
	}

	public final void setDamage(double damage) {
		this.damage = damage;
	}

	/**
	 * Besides placing the sprite, records the launch point that beams stretch from.
	 */
	public final void moveTo(float xp, float yp) {
		x = xp;
		y = yp;
		launchX = xp;
		launchY = yp;
	}

	public final void update(long timeElapsed) {
		double xDiff, yDiff, norm, cellsMoved;
		if (state == 1) {
			// A missile hit sets phase 11: that update swaps in the explosion image, and for ten
			// updates (phase 11 down to 2) the explosion follows the target before phase 1
			// finishes the shot.
			if (phase > 1) {
				if (phase == 11) {
					setImage(owner.resources.getDrawable(R.drawable.missile_explosion));
				}
				x = target.x;
				y = target.y;
				phase--;
			} else if (phase == 1) {
				state = 3;
				phase = 0;
			} else {
				if (target.state != 1) {
					timer = 0;
					phase = 0;
					state = 3;
				}

				// laser types stretch between the launch point and the target
				if (type == 2 || type == 3 || type == 4) {
					if (timer == 0) {
						// A beam lasts 200000000 time units. When it ends, the stored damage is
						// applied to the target.
						timer = 200000000;
					}
					timer -= timeElapsed;
					if (timer < 0) {
						state = 3;
						timer = 0;
						target.hit(damage);
					}
					xDiff = target.x - launchX;
					yDiff = target.y - launchY;
					// The beam is centred halfway between launch point and target, its width set
					// to their distance and its rotation to the target angle plus 90. For example,
					// launch (0,0) and target (30,40) give centre (15,20) and width 50.
					if (xDiff != 0 || yDiff != 0) {
						norm = Math.sqrt(xDiff * xDiff + yDiff * yDiff);
						rotation = (float) (360 * Math.atan2(yDiff, xDiff) / (Math.PI * 2));
						rotation = 90 + rotation;
						x = (float) (xDiff / 2) + launchX;
						y = launchY + (float) (yDiff / 2);
						width = (int) norm;
					}

					return;
				}

				xDiff = target.x - x;
				yDiff = target.y - y;
				norm = Math.sqrt(xDiff * xDiff + yDiff * yDiff);
				rotation = (float) (360 * Math.atan2(yDiff, xDiff) / (Math.PI * 2));
				rotation = 90 + rotation;

				// The fraction of a cell moved this update. For example, with speedMultiplier 1
				// and elapsed 16666666, this is 0.1 for a missile (cellTime 166666666) and 2.5
				// for a bullet (cellTime 6666666).
				cellsMoved = (double) (owner.speedMultiplier * timeElapsed) / cellTime;

				// Arrival is reached when this update's travel covers the remaining distance to
				// the target's near edge, i.e. the centre distance minus half the target width.
				if (owner.cellWidth * cellsMoved > norm - target.width / 2) {
					target.hit(damage);
					if (type == 1) {
						phase = 11;
					} else {
						state = 3;
					}
				} else {
					// Converts rotation from degrees to radians; because rotation is the target
					// angle plus 90, sin gives the x component and minus cos the y component
					// toward the target, scaled by cell width and height.
					double r = 0.017453292519943295 * rotation;
					x += Math.round(Math.sin(r) * cellsMoved * owner.cellWidth);
					y -= Math.round(cellsMoved * Math.cos(r) * owner.cellHeight);
				}
			}
		}
	}

	@Override
	public final void draw(Canvas c) {
		if (state == 1) {
			// Rotation holds the angle plus 90 for movement, so it is lowered by 90 only while
			// drawing and then restored.
			rotation = rotation - 90;
			super.draw(c);
			rotation = rotation + 90;
		}
	}

	public final void setTarget(Enemy target) {
		this.target = target;
		phase = 0;
	}

	@Override
	public final void resetRotation() {
		rotation = 0;
	}

	/**
	 * Beam types get Long.MAX_VALUE as cellTime because they return before the travel step. state
	 * is reset to 0, so the caller must set state 1 to launch the shot.
	 */
	public final void setType(int t) {
		type = t;
		switch (type) {
		case 1:
			setImage(owner.resources.getDrawable(R.drawable.missile));
			cellTime = 166666666L;
			break;
		case 2:
			setImage(owner.resources.getDrawable(R.drawable.laserbeam));
			cellTime = Long.MAX_VALUE;
			break;
		case 3:
			setImage(owner.resources.getDrawable(R.drawable.laserbeam2));
			cellTime = Long.MAX_VALUE;
			break;
		case 4:
			setImage(owner.resources.getDrawable(R.drawable.laserbeam3));
			cellTime = Long.MAX_VALUE;
			break;
		default:
			setImage(owner.resources.getDrawable(R.drawable.bullet));
			cellTime = 6666666L;
		}
		state = 0;
	}
}
