/*
 * Moves a target along a route table cell by cell, turning elapsed nanoseconds into preset steps
 * and telling the engine about kills and escapes. setRoute must come before setRoutePosition,
 * which reads the cell's preset table to place and rotate the sprite. update advances routePos and
 * mapPos until the route runs out. Two class-wide flags, set by the skills, change every target's
 * update at once.
 */
package com.brivira.android.farmTD2;

import android.graphics.drawable.AnimationDrawable;

/**
 * A target walking a route. Each route cell is crossed along one preset table of 1/30-cell steps.
 */
public final class Enemy extends Sprite {

	// the latest target made; the slow skill reaches the class through it
	public static Enemy instance;
	// class-wide: the slow skill sets it and TNTnew's 5 s timer clears it
	public static boolean frozen;
	// one preset step takes 20 ms at speed 1, so a cell takes 0.6 s
	private static final double STEP_TIME = 20000000.0;

	public AnimationDrawable animation;
	public boolean boss;
	public double health;
	public int routePos, mapPos, kind;
	public long startTime;
	private int[][] route;
	private double steps;

	public Enemy(GameEngine engine) {
		super(engine);
		instance = this;
	}

	public final void setRoute(int[][] r) {
		route = r;
	}

	public final void setRoutePosition(int routePos, int mapPos) {
		this.routePos = routePos;
		this.mapPos = mapPos;
		// Route rows 0 and 1 hold the cell's grid x and y, and row 2 picks its preset. Preset rows
		// 0 to 2 hold the in-cell offset and the rotation for each step.
		int[][] preset = TableData.getPresetTable(route[2][routePos]);
		setPosition(route[0][routePos], route[1][routePos], preset[0][mapPos], preset[1][mapPos]);
		rotation = preset[2][mapPos];
	}

	public final void setStartTime(long t) {
		startTime = t;
	}

	public final void setType(int t) {
		int id;
		kind = t;
		switch (t) {
		case 0:
			id = R.drawable.tank_slideout_arctic;
			break;
		case 1:
			id = R.drawable.apc_slideout_arctic;
			break;
		case 2:
			id = R.drawable.bike_slideout_arctic;
			break;
		case 3:
			id = R.drawable.humvee_slideout_arctic;
			break;
		case 5:
			id = R.drawable.chopper_slideout_arctic;
			break;
		default:
			id = R.drawable.jeep_slideout_arctic;
		}
		animation = new AnimationDrawable();
		animation.addFrame(owner.resources.getDrawable(id), 100);
		setImage(animation);
	}

	public final void setHealth(double energy) {
		health = energy;
	}

	/**
	 * The hit a missile lands. Only an active target can be killed, and only once.
	 */
	public final void hit(double damage) {
		if (state != 1) {
			return;
		}
		health -= damage;
		if (health <= 0) {
			state = 3;
			owner.onTargetKilled(this);
		}
	}

	public final void update(long delta) {
		if (state != 1) {
			return;
		}
		// the lightning storm strikes down every active target
		if (TNTnew.bishaActive) {
			health = 0;
			state = 3;
			owner.onTargetKilled(this);
			return;
		}
		// The slow item cuts the pace to a third; it does not stop the target.
		steps += delta * owner.speedMultiplier / (frozen ? 3 * STEP_TIME : STEP_TIME);
		int r = routePos, m = mapPos;
		for (; steps >= 1; steps--) {
			// Past the preset's step count (row 3), the target enters the next route cell at step
			// 0. Past the route length in route[3][0], it escapes instead.
			if (++m >= TableData.getPresetTable(route[2][r])[3][0]) {
				if (r + 1 >= route[3][0]) {
					steps = 0;
					state = 3;
					owner.onTargetEscaped(this);
					return;
				}
				r++;
				m = 0;
			}
		}
		setRoutePosition(r, m);
	}
}
