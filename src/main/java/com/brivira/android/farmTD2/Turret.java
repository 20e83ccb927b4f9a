/*
 * Holds one turret's stats and firing. refresh derives damage, reload and range from type, tier
 * and the host's trophy levels. tick spends cooldown, keeps or picks a target in range, and
 * launches a pooled missile at it; update only turns the turret to face a live target. setType
 * must come before reset or setLevel, which index the art by type.
 */
package com.brivira.android.farmTD2;

/**
 * A turret on the grid: 0 machine gun, 1 cannon, 2 missile, 3 laser, at tier 1 to 3.
 */
public final class Turret extends Sprite {

	// Trophy upgrades, shown as "X" multipliers. Damage has 7 levels, the others 5; the cost of
	// level 0 is 0 because every turret starts there.
	private static final double[] DAMAGE = {1.0, 1.2, 1.4, 1.6, 1.8, 2.0, 2.5};
	private static final double[] BOOST = {1.0, 1.1, 1.2, 1.3, 1.5};
	private static final int[] DAMAGE_COST = {0, 5, 10, 20, 40, 80, 160};
	private static final int[] BOOST_COST = {0, 10, 20, 40, 80};
	/**
	 * All four types alias the same two arrays, so their trophy tables are equal, and changing one
	 * changes them all.
	 */
	public static final double[] machinegunDamage = DAMAGE, cannonDamage = DAMAGE,
			missileDamage = DAMAGE, laserDamage = DAMAGE, machinegunRange = BOOST,
			cannonSpeed = BOOST, missileAirDamage = BOOST, laserSpeed = BOOST;
	public static final int[] machinegunDamageCost = DAMAGE_COST, cannonDamageCost = DAMAGE_COST,
			missileDamageCost = DAMAGE_COST, laserDamageCost = DAMAGE_COST,
			machinegunRangeCost = BOOST_COST, cannonSpeedCost = BOOST_COST,
			missileAirDamageCost = BOOST_COST, laserSpeedCost = BOOST_COST;

	private static final int[][] ART = {
			{R.drawable.mg_1_large, R.drawable.mg_2_large, R.drawable.mg_3_large},
			{R.drawable.gun_1_large, R.drawable.gun_2_large, R.drawable.gun_3_large},
			{R.drawable.launcher_1_large, R.drawable.launcher_2_large, R.drawable.launcher_3_large},
			{R.drawable.laser_red_large, R.drawable.laser_green_large, R.drawable.laser_blue_large}};
	private static final int[] BASE = {R.drawable.base_bags_large, R.drawable.base_concrete_large,
			R.drawable.base_blue_large, R.drawable.base_d_large};

	public int type, tier, gridX, gridY;
	// in 1/30 of a cell, like the preset tables
	public int range;
	private double damage, airBoost, reload, cooldown;
	private Enemy target;

	public Turret(GameEngine engine) {
		super(engine);
	}

	public final void setType(int t) {
		type = t;
	}

	public final void setGridPosition(int gx, int gy) {
		gridX = gx;
		gridY = gy;
		setPosition(gx, gy, 15, 15);
	}

	public final void reset() {
		target = null;
		cooldown = 0;
		rotation = 0;
		upgrade(1);
	}

	public final void place() {
		owner.setGridCell(this, gridX, gridY);
		state = 1;
	}

	public final void setLevel(int tier) {
		this.tier = tier;
		// ART is indexed by type and then by tier - 1, so tier must be 1 to 3; BASE is indexed by
		// type only.
		setImage(owner.resources.getDrawable(ART[type][tier - 1]),
				owner.resources.getDrawable(BASE[type]), 0);
	}

	public final void upgrade(int tier) {
		setLevel(tier);
		refresh();
	}

	/**
	 * Damage grows with the cash put in (1, 3 and 7 times for tiers 1 to 3) and range by a fifth
	 * a tier; the trophy upgrades multiply on top. Reload counts 100 ms steps.
	 */
	public final void refresh() {
		int[] a = owner.host.turretUpgradeA, b = owner.host.turretUpgradeB;
		// gain is 2^tier - 1, giving 1, 3 and 7 for tiers 1 to 3.
		int gain = (1 << tier) - 1;
		airBoost = 1;
		switch (type) {
		case 1:
			damage = 20 * cannonDamage[a[1]];
			reload = 10 / cannonSpeed[b[1]];
			range = 75;
			break;
		case 2:
			damage = 30 * missileDamage[a[2]];
			airBoost = missileAirDamage[b[2]];
			reload = 15;
			range = 105;
			break;
		case 3:
			damage = 12 * laserDamage[a[3]];
			reload = 5 / laserSpeed[b[3]];
			range = 75;
			break;
		default:
			damage = 3 * machinegunDamage[a[0]];
			reload = 3;
			range = (int) (60 * machinegunRange[b[0]]);
		}
		// For a tier-2 machine gun at damage level 1, this gives 3 * 1.2 * 3 = 10.8.
		damage *= gain;
		// Integer arithmetic: a tier-3 machine gun with no range level gets 60 * 7 / 5 = 84, and
		// at tier 2 it gets 60 * 6 / 5 = 72.
		range = range * (4 + tier) / 5;
	}

	public final void moveTo(double xp, double yp) {
		x = (float) xp;
		y = (float) yp;
	}

	public final void update(long delta) {
		if (target != null && target.state == 1) {
			rotation = (float) (90 + Math.toDegrees(Math.atan2(target.y - y, target.x - x)));
		}
	}

	private boolean inRange(Enemy e) {
		// Range is scaled by the engine's scaleX and compared squared, so no square root is taken;
		// inactive targets never count as in range.
		double dx = e.x - x, dy = e.y - y, r = range * owner.scaleX;
		return e.state == 1 && dx * dx + dy * dy <= r * r;
	}

	public final void tick() {
		cooldown -= owner.speedMultiplier;
		if (state != 1 || cooldown > 0) {
			return;
		}
		// A held target is kept while it stays active and in range. Otherwise the first in-range
		// target by array index is taken, not the nearest one.
		if (target == null || !inRange(target)) {
			target = null;
			for (int i = 0; i < owner.targetCount && target == null; ++i) {
				if (inRange(owner.targets[i])) {
					target = owner.targets[i];
				}
			}
			if (target == null) {
				return;
			}
		}
		// Missiles form a ring: the index wraps to 0 at the array end, and each slot's sprite is
		// created only once and then reused.
		if (owner.missileCount >= owner.missiles.length) {
			owner.missileCount = 0;
		}
		MissileSprite m = owner.missiles[owner.missileCount];
		if (m == null) {
			m = owner.missiles[owner.missileCount] = new MissileSprite(owner);
		}
		owner.missileCount++;
		// Lasers fire missile kinds 2 to 4 by tier, launchers fire kind 1, and guns and cannons
		// fire kind 0.
		m.setType(type == 3 ? 1 + tier : (type == 2 ? 1 : 0));
		m.setTarget(target);
		m.moveTo(x, y);
		m.setDamage(target.kind == 5 ? damage * airBoost : damage);
		m.setState(1);
		TNTnew h = owner.host;
		int[] sounds = {h.gunSoundId, h.artillerySoundId, h.missileSoundId, h.blastSoundId};
		// The sound id goes to the engine as text under code 15. sounds is indexed by type, so
		// type must be 0 to 3.
		owner.postText(15, "" + sounds[type]);
		cooldown = reload;
	}
}
