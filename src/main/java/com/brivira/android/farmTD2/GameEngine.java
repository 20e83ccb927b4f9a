/*
 * Runs an Android grid game in which waves of enemies follow fixed routes past turrets the player
 * places, and reports every score, cash, pause and level change to the UI as Handler messages
 * tagged with small integer keys. init must run first because it allocates the enemy, turret and
 * grid arrays that buildLevel fills, and setHandler and setHost must be called before anything
 * that posts a message or reads host fields. update advances game time, releases enemies and ends
 * waves in fixed 100 ms steps. draw renders each frame and moves sprites by real elapsed time
 * through updateSprites. saveState and restoreState mirror each other through SharedPreferences
 * keys such as "targets<i>state".
 */
package com.brivira.android.farmTD2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

public final class GameEngine {
    /**
     * Enemies of the current wave, sized to targetCount in init; buildLevel creates any null slot
     * and reconfigures every slot for each new level.
     */
    protected Enemy[] targets;
    /**
     * Number of live entries at the front of missiles; the update and draw loops read only indices
     * below it, and each new level sets it back to 0.
     */
    protected int missileCount;
    protected MissileSprite[] missiles;

    /**
     * When true, update only slides lastTick forward and updateSprites skips movement, so no game
     * time passes.
     */
    protected boolean paused;

    protected int map;
    protected int difficulty;    
    protected int level;
    protected boolean newGame;
    private Handler handler;
    /**
     * Game clock in nanoseconds. Each 100 ms step adds 100 ms times speedMultiplier, and an enemy
     * is released once this reaches its startTime.
     */
    protected long gameTime;
    /**
     * Only cycleSpeed and the saved value set it; cycleSpeed moves it through 1, 2 and 4.
     */
    protected int speedMultiplier;
    /**
     * Count of enemies not in state 3, refreshed on every step of update.
     */
    public int activeTargets;
    public int escapes;
    /**
     * Wave size. The every-20th-level type override in buildLevel writes indices 0 to 9, so it
     * needs at least 10.
     */
    public int targetCount = 10;
    /**
     * Pixel offset of the grid's corner, computed in resize from the view size.
     */
    public int originX;
    public int originY;

    /**
     * Copy of cash that addCash refreshes on every change.
     */
    public int displayCash;
    /**
     * Static copy of the cash last read from preferences; startCash[0] uses it with a floor of
     * 500.
     */
    public static int savedCash=500;
    /**
     * Interest rate chosen by host.turretUpgradeA[4] and paid on cash when a wave ends.
     */
    public static float[] interestRates;
    public int cash;
    public double scaleX;
    public double scaleY;
    public double cellWidth;
    public double cellHeight;

    public static int[] interestCosts;
    /**
     * Starting cash chosen by host.turretUpgradeB[4] in resetGame.
     */
    public static int[] startCash;
    public static int[] startCashCosts;
    
    TNTnew host;
    /**
     * Must be set before pause, resume, resetGame, restoreState or a wave end, since they read
     * host fields.
     */
    public final void setHost(TNTnew host) {
        this.host = host;
    }    
    /**
     * Forwards to postMessage with visibility 0, the value Android uses for View.VISIBLE.
     */
    public final void postText(int index, String text) {
        postMessage(index, text, 0);
    }    
    /**
     * Created on the first getInstance call and returned by every later one.
     */
    public static GameEngine instance = null;

    /**
     * Set through setActivity; the constructor and getInstance read saved cash from its private
     * preferences only when it is not null.
     */
    private static Activity activity = null;

    public static void setActivity(Activity activity) {
        GameEngine.activity = activity;
    }
    
    /**
     * Reads the count from TNTnew.instance, so that must exist; commit writes the preference
     * synchronously before returning.
     */
    public static void saveSlow(SharedPreferences.Editor editor) {
        editor.putInt("slow", TNTnew.instance.slowCount);
        editor.commit();
    }
    public static void saveBisha(SharedPreferences.Editor editor) {
        editor.putInt("bisha", TNTnew.instance.bishaCount);
        editor.commit();
    }
    
    public static void saveTrophyTotal(SharedPreferences.Editor editor, int value) {
        editor.putInt("trophyTotal", value);
        editor.commit();
    }
    public static void saveCash(SharedPreferences.Editor editor, int value) {
        editor.putInt("cash", value);
        editor.commit();
    }    

    /**
     * Also refreshes the difficulty label under HUD key 9.
     */
    private void setDifficulty(int newValue) {
        difficulty = newValue;
        postMessage(9, resources.getString(R.string.difficulty) + ":" + difficulty,
                View.VISIBLE);
    }

    /**
     * Logical grid of 9 columns by 14 rows; init allocates the array as 10 by 15, so it has one
     * spare column and row.
     */
    private static final int GRID_WIDTH = 9;
    private static final int GRID_HEIGHT = 14;//高
    /**
     * A cell holds a placed turret, the shared blocker on route cells, or null when free;
     * placeNearby only puts turrets on null cells.
     */
    private Turret[][] grid;
    /**
     * One placeholder Turret that fillGrid puts in every route cell so turrets cannot be placed on
     * the path.
     */
    private Turret blocker;

    /**
     * The first turretCount entries are live; init gives room for 126, which equals 9 times 14
     * cells.
     */
    private Turret[] turrets;
    private int turretCount;

    private Bitmap backgroundBitmap;

    private int frameCount;
    private long fpsTimer;
    private Paint gridPaint;
 
    
    private boolean gridVisible;
    private int viewWidth;    
    private int viewHeight;
   
    public Resources resources;
    public static long frameInterval = 500000000L;
    /**
     * Time base for update's fixed-step loop; lastUpdate below is the separate time base for
     * per-frame sprite movement.
     */
    private long lastTick;
    private long lastUpdate;
    
    private static final int MAX_MISSILES = 1000;

    private int bonus;
    private int score;
    private int deadCount;
    private final int initialLives = 5;
    TNTView view;    
    /**
     * Puts an enemy back in state 0 at the start of its route, gives it a release time and a type,
     * and derives its health from level, difficulty, map and boss flag.
     */
    private void setupTarget(Enemy e, int[][] route, int type, int map,
            long startTime, boolean boss) {
        e.setState(0);

	    e.setRoute(route);
	    e.setRoutePosition(0, 0);
        e.setStartTime(startTime);
        e.setType(type);
        // With b = level + (difficulty-1)/2 in integer division, baseEnergy is b*b + 3. At level 3
        // and difficulty 1 that is 12, giving energy 24. Difficulty 2 uses the factor 3.5 instead
        // of 4, so 12 gives 42.
        int baseEnergy=(level+(difficulty-1)/2)*(level+(difficulty-1)/2)+3;
        int energy = 2*baseEnergy*difficulty;
        if(difficulty==2){
        	energy = (int)(baseEnergy * 2 * 1.75);
        }
        // The three level bonuses multiply one after another. At level 120 and difficulty 1,
        // energy is 2*(120*120+3) = 28806; the first bonus multiplies by (70/150)+1 = 1, the
        // second by (20/20)+1 = 2, giving 57612.
        if (level > 50) {//怪物血量
        	energy *= (((level-50)/150) + 1);
        }
        if (level > 100) {//怪物血量
        	energy *= (((level-100)/20) + 1);
        }
        if (level > 150) {//怪物血量
        	energy *= (((level-150)/20) + 1);
        }
        // Maps 5 and 6 scale health down to 90% and 80%, with the cast truncating any fraction.
        if(map == 5)
        {
        	energy = (int)(0.9*energy);
        }
        if(map == 6)
        {
        	energy = (int)(0.8*energy);
        }
        // A boss gets three times the health, as energy plus twice energy.
        if (boss) {
            energy += energy * 2;
        }

        e.setHealth(energy);       
    }    
    public static void moveTurret(Turret turret, double x, double y) {
        turret.moveTo(x, y);
    }    
    /**
     * Turns a touch point into a grid cell with row 0 at the bottom, so y is flipped against
     * viewHeight. With viewHeight 800, originY 50, cellHeight 50 and y 100, the row is
     * (800-150)/50 = 13. The int cast truncates toward zero, so a point just left of originX still
     * maps to column 0. Returns the last turret on that cell, or null.
     */
    public final Turret turretAt(float x, float y) {
        int newX = (int) ((x - originX) / cellWidth);
        int newY = (int) ((viewHeight - (originY + y)) / cellHeight);
        Turret result = null;

        for (int i = 0; i < turretCount; ++i) {
            if (turrets[i].gridX == newX && turrets[i].gridY == newY){
                    result = turrets[i];
            }
        }

        return result;
    }   
    
    
    /**
     * Gives the turret state 3 and lowers turretCount by one, so the entry at the old index
     * turretCount-1 drops out of the update, draw and save loops.
     */
    public final void sellTurret(Turret turret) {
        turret.setState(3);
        turretCount--;

        resume();

        gridVisible = false;
    }

    /**
     * A route table holds x coordinates in row 0, y coordinates in row 1 and the cell count in
     * route[3][0]. Each listed cell gets the blocker. Any exception, such as an index out of
     * range, is printed and ends the marking for that table.
     */
    private void fillGrid(int[][] route) {
    	try {
	        for (int i = 0; i < (route[3][0]); ++i) {
	            grid[route[0][i]][route[1][i]] = blocker;
	        }
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }    
    /**
     * Rebuilds the board for the current level: clears the grid, puts the turrets back in it,
     * makes sure every enemy exists, then picks the background and routes by map, sets up each
     * enemy and refreshes the HUD.
     */
    private void buildLevel() {
        int newX = 0;
        int newY = 0;
        Turret t0 = null;

        for (newY = 0; newY < GRID_HEIGHT; ++newY) {
            for (newX = 0; newX < GRID_WIDTH; ++newX) {
            grid[newX][newY] = null;
            }
        }

        for (int i = 0; i < turretCount; ++i) {
            t0 = turrets[i];
            newX = turrets[i].gridX;
            newY = turrets[i].gridY;
            grid[newX][newY] = t0;
        }        

        boolean boss = false;
        for (int i = 0; i < (targetCount); ++i) {
            if (targets[i] == null) {
                targets[i] = new Enemy(this);
            }
            // Every fourth level the enemy at index 5 is a boss; the same test is repeated in each
            // map loop and passed on to setupTarget.
            targets[i].boss = level%4==0 && i == 5;
        }
        Bitmap b = null;
        // Maps 0 and 2 to 6 have their own cases; map 1 and any other value use the default.
        switch (map) {
        case 0:
            b = BitmapFactory.decodeResource(resources,
                    R.drawable.tilemap0);
            fillGrid(TableData.getFrameTableE());

            for (int i = 0; i < (targetCount); ++i) {
            	boss = level%4==0 && i == 5;
                // On levels where level%6 is 5, even and odd indices take different routes and
                // start 1.5 s apart (1.5, 3, 4.5 s and so on). Other levels use one route with 3 s
                // spacing, 3 s to 30 s for ten enemies. The enemy type is always level%6.
                if (level%6!=5) {
                    setupTarget(targets[i], TableData.getFrameTableE(),
                            level%6, map,
                            3000000000L * (i + 1), boss);
                } else {
                    if ((i%2)==0) {
                        setupTarget(targets[i], TableData.getFrameTableB(),
                                level%6, map,
                                3000000000L * (i + 1) / 2L, boss);
                    } else {
                        setupTarget(targets[i], TableData.getFrameTableA(),
                                level%6, map,
                                3000000000L * (i + 1) / 2L, boss);
                    }
                }
            }
            break;
        case 2:
            b = BitmapFactory.decodeResource(resources,
                    R.drawable.tilemap2);
            fillGrid(TableData.getFrameTableG());
            fillGrid(TableData.getFrameTableH());

            for (int i = 0; i < (targetCount); ++i) {
            	boss = level%4==0 && i == 5;
                if (level%6!=5) {
                    // Ordinary levels send the whole wave down one route, G on even levels and H
                    // on odd. When level%6 is 0 or the level is a multiple of 20, even and odd
                    // indices alternate between G and H instead; level 20 alternates even though
                    // 20%6 is 2.
                    if (level%6!=0 && level%20!=0) {
                        setupTarget(targets[i],
                                (level % 2) == 0 ? TableData.frameTableG : TableData.frameTableH,
                                level%6, map,
                                3000000000L * (i + 1), boss);
                    } else {
                        if ((i%2)==0) {
                            setupTarget(targets[i], 
                                    TableData.getFrameTableG(),
                                    level%6, map,
                                    3000000000L * (i + 1), boss);
                        } else {
                            setupTarget(targets[i], 
                                    TableData.getFrameTableH(),
                                    level%6, map,
                                    3000000000L * (i + 1), boss);
                        }
                    }
                } else {
                    if ((i%2)==0) {
                        setupTarget(targets[i], 
                                TableData.getFrameTableC(),
                                level%6, map,
                                3000000000L * (i + 1) / 2L, boss);
                    } else {
                        setupTarget(targets[i], 
                                TableData.getFrameTableD(),
                                level%6, map,
                                3000000000L * (i + 1) / 2L, boss);
                    }
                }
            }
            break;
        case 3:
            b = BitmapFactory.decodeResource(resources,
                    R.drawable.tilemap3);
            fillGrid(TableData.getFrameTableI());
            fillGrid(TableData.getFrameTableJ());

            for (int i = 0; i < (targetCount); ++i) {
            	boss = level%4==0 && i == 5;
                if (level%6!=5) {
                    if (level%6!=0 && level%20!=0) {
                        setupTarget(targets[i], 
                                (level % 2) == 0 ? TableData.frameTableI : TableData.frameTableJ,
                                level%6, map,
                                3000000000L * (i + 1), boss);
                    } else {
                        if ((i%2) == 0) {
                            setupTarget(targets[i], 
                                    TableData.getFrameTableI(),
                                    level%6, map,
                                    3000000000L * (i + 1), boss);
                        } else {
                            setupTarget(targets[i], 
                                    TableData.getFrameTableJ(),
                                    level%6, map,
                                    3000000000L * (i + 1), boss);
                        }
                    }
                } else {
                    if ((i%2)==0) {
                        setupTarget(targets[i], 
                                TableData.getFrameTableC(),
                                level%6, map,
                                3000000000L * (i + 1) / 2L, boss);
                    } else {
                        setupTarget(targets[i], 
                                TableData.getFrameTableD(),
                                level%6, map,
                                3000000000L * (i + 1) / 2L, boss);
                    }
                }
            }
            break;
        case 4:
            b = BitmapFactory.decodeResource(resources,
                    R.drawable.tilemap4);
            // Only route K exists here, apart from the split C and D routes on level%6 == 5.
            fillGrid(TableData.getFrameTableK());
            for (int i = 0; i < (targetCount); ++i) {
            	boss = level%4==0 && i == 5;
                if (level%6!=5) {
                    setupTarget(targets[i], 
                    		TableData.getFrameTableK(),
                            level%6, map,
                            3000000000L * (i + 1), boss);
                } else {
                    if ((i%2)==0) {
                        setupTarget(targets[i], 
                                TableData.getFrameTableC(),
                                level%6, map,
                                3000000000L * (i + 1) / 2L, boss);
                    } else {
                        setupTarget(targets[i], 
                                TableData.getFrameTableD(),
                                level%6, map,
                                3000000000L * (i + 1) / 2L, boss);
                    }
                }
            }
            break;
        case 5:
            b = BitmapFactory.decodeResource(resources,
                    R.drawable.tilemap5);
            fillGrid(TableData.getFrameTableL());
            fillGrid(TableData.getFrameTableM());

            for (int i = 0; i < (targetCount); ++i) {
            	boss = level%4==0 && i == 5;
                if (level%6!=5) {
                    // Same choice as map 2, using routes L and M.
                    if (level%6!=0 && level%20!=0) {
                        setupTarget(targets[i], 
                                (level % 2) == 0 ? TableData.getFrameTableL() : TableData.getFrameTableM(),
                                level%6, map,
                                3000000000L * (i + 1), boss);
                    } else {
                        if ((i%2)==0) {
                            setupTarget(targets[i], 
                                    TableData.getFrameTableL(),
                                    level%6, map,
                                    3000000000L * (i + 1), boss);
                        } else {
                            setupTarget(targets[i], 
                                    TableData.getFrameTableM(),
                                    level%6, map,
                                    3000000000L * (i + 1), boss);
                        }
                    }
                } else {
                    if ((i%2)==0) {
                        setupTarget(targets[i], 
                                TableData.getFrameTableC(),
                                level%6, map,
                                3000000000L * (i + 1) / 2L, boss);
                    } else {
                        setupTarget(targets[i], 
                                TableData.getFrameTableD(),
                                level%6, map,
                                3000000000L * (i + 1) / 2L, boss);
                    }
                }
            }
            break;
        case 6:
            b = BitmapFactory.decodeResource(resources,
                    R.drawable.tilemap6);
            // Four tables mark the grid, but enemies here only ever walk N, O or P; Q is only
            // blocked.
            fillGrid(TableData.getFrameTableN());
            fillGrid(TableData.getFrameTableO());
            fillGrid(TableData.getFrameTableP());
            fillGrid(TableData.getFrameTableQ());

            for (int i = 0; i < (targetCount); ++i) {
            	boss = level%4==0 && i == 5;
                if (level%6!=5) {
                    if (level%6!=0 && level%20!=0) {
                        // Ordinary levels pick one route by level%3: 0 gives N, 1 gives O, 2 gives
                        // P.
                        setupTarget(targets[i], 
                        		(level % 3) == 0 ? TableData.getFrameTableN() : ((level % 3) == 1 ? TableData.getFrameTableO() : TableData.getFrameTableP()),
                                level%6, map,
                                3000000000L * (i + 1), boss);
                    } else {
                        // Mixed levels spread enemies by index: i%3 of 0 gives N, 2 gives O and 1
                        // gives P.
                        if ((i%3)==0) {
                            setupTarget(targets[i], 
                                    TableData.getFrameTableN(),
                                    level%6, map,
                                    3000000000L * (i + 1), boss);
                        } else if ((i%3)==2) {
                            setupTarget(targets[i], 
                                    TableData.getFrameTableO(),
                                    level%6, map,
                                    3000000000L * (i + 1), boss);
                        } else {
                            setupTarget(targets[i], 
                                    TableData.getFrameTableP(),
                                    level%6, map,
                                    3000000000L * (i + 1), boss);
                        }
                    }
                } else {
                    if ((i%2)==0) {
                        setupTarget(targets[i], 
                                TableData.getFrameTableC(),
                                level%6, map,
                                3000000000L * (i + 1) / 2L, boss);
                    } else {
                        setupTarget(targets[i], 
                                TableData.getFrameTableD(), 
                                level%6, map,
                                3000000000L * (i + 1) / 2L, boss);
                    }
                }
            }
            break;
        default:
            b = BitmapFactory.decodeResource(resources,
                    R.drawable.tilemap1);
            fillGrid(TableData.getFrameTableF());

            for (int i = 0; i < (targetCount); ++i) {
            	boss = level%4==0 && i == 5;
                if (level%6!=5) {
                    setupTarget(targets[i], 
                    		TableData.getFrameTableF(),
                            level%6, map,
                            3000000000L * (i + 1), boss);
                } else {
                    if ((i%2)==0) {
                        setupTarget(targets[i], 
                                TableData.getFrameTableB(),
                                level%6, map,
                                3000000000L * (i + 1) / 2L, boss);
                    } else {
                        setupTarget(targets[i], 
                                TableData.getFrameTableA(),
                                level%6, map,
                                3000000000L * (i + 1) / 2L, boss);
                    }
                }
            }
            break;
        }
        int bossStartIndex = 0;
        // Every 20th level overrides the types of enemies 0 to 9 in pairs after setupTarget has
        // run. Health is already set by then, and setupTarget's health does not depend on type.
        if (level%20==0) {
            targets[bossStartIndex+0].setType(2);
            targets[bossStartIndex+1].setType(2);
            targets[bossStartIndex+2].setType(1);
            targets[bossStartIndex+3].setType(1);
            targets[bossStartIndex+4].setType(3);
            targets[bossStartIndex+5].setType(3);
            targets[bossStartIndex+6].setType(4);
            targets[bossStartIndex+7].setType(4);
            targets[bossStartIndex+8].setType(0);
            targets[bossStartIndex+9].setType(0);
        }        

        // Before resize has supplied a size, viewHeight is 0 and the unscaled tile map is kept;
        // resize scales it later.
        if (viewHeight > 0) {
            backgroundBitmap = Bitmap.createScaledBitmap(b, viewWidth,
                    viewHeight, true);
        } else {
            backgroundBitmap = b;
        }
        // HUD keys used here: 8 level, 5 score, 6 escapes, 7 cash, 9 difficulty.
        postMessage(8, "" + level, View.VISIBLE);
        postMessage(5, resources.getString(R.string.score) + ":" + score,
                    View.VISIBLE);
        postMessage(6, resources.getString(R.string.escapes) + ":" + escapes + "/"
                    + targetCount, View.VISIBLE);
        postMessage(7, resources.getString(R.string.cash) + ":$" + cash,
                    View.VISIBLE);
        postMessage(9, resources.getString(R.string.difficulty) + ":" + difficulty,
                    View.VISIBLE);
        // Key 16 carries "0" on split-route levels, and "1" for maps up to 3 or "2" for higher
        // maps on level 1 and levels where level%6 is 0; other levels send no key 16.
        if (level%6==5) {
        	postMessage(16, "0", 0);
        } else if (level%6==0 || level == 1) {
        	if (map <= 3) {
        		postMessage(16, "1", 0);
        	} else {
        		postMessage(16, "2", 0);
        	}
        }
    }

    /**
     * Moves sprites by real time since the last call, not by update's fixed steps, and is called
     * from draw so it runs once per frame. After a reset lastUpdate is 0, so the first delta is
     * huge and the cap holds it to 200 ms.
     */
    private void updateSprites() {
        if (!paused) {
            long now = System.nanoTime();
            long delta = now - lastUpdate;

            // elapsed time per frame is capped at 200 ms
            if (delta > 200000000L) {
                delta = 200000000L;
            }

            lastUpdate = now;
            
            for (int i=0; i<(targetCount); ++i) {            	
                targets[i].update(delta);
            }
            
            for (int i = 0; i < turretCount; ++i) {
                turrets[i].update(delta);
            }
            
            for (int i = 0; i < missileCount; ++i) {            	
                missiles[i].update(delta);
            }
            
        }
    }

    /**
     * Reuses the Turret object at slot turretCount when one exists, maps any unknown type to 0,
     * parks it at cell (0,0) and shows the grid. It also pauses, so play stays stopped until
     * finishPlacing or sellTurret resumes it. turretCount must be below 126 when called.
     */
    public final Turret addTurret(int type) {
    	if (turrets[turretCount] == null)
    		turrets[turretCount] = new Turret(this);
    	
    	switch (type) {
    	case 3:         	
    		turrets[turretCount].setType(3);
    		break;
    	case 2:    		
    		turrets[turretCount].setType(2);
    		break;
    	case 1:
    		turrets[turretCount].setType(1);
    		break;
    	default:
    		turrets[turretCount].setType(0);
    		break;    	    		
    	}

    	turrets[turretCount].setState(0);
    	turrets[turretCount].setGridPosition(0, 0);
    	turrets[turretCount].reset();

    	turretCount++;

    	gridVisible = true;

    	pause();
    	
    	return turrets[turretCount - 1];
    }

	/**
	 * Places the turret, resumes, and hides the grid shown by addTurret.
	 */
	public final void finishPlacing(Turret turret) {		
		turret.place();		
		resume();
        gridVisible = false;
	}

	/**
	 * Reads TNTnew.instance, which must already exist: the static preloaded field runs this
	 * constructor when the class is first initialized.
	 */
	public GameEngine() {
        TNTnew.instance.reloadPayFlag();
	    if (activity != null) {
	        SharedPreferences prefs = activity.getPreferences(Activity.MODE_PRIVATE);

            savedCash = prefs.getInt("cash", 0);
            cash = prefs.getInt("cash", 0);
	    }
	    
	    interestRates = new float[]{0.05f, 0.06f, 0.07f, 0.08f, 0.1f};
	    interestCosts=new int[]{0,20,250,500,1000};
		// Slot 0 is the saved cash with a floor of 500: saved 300 gives 500, saved 2000 gives
		// 2000.
		startCash = new int[]{savedCash<500?500:savedCash, 750,1000,1500,3000};	
		startCashCosts=new int[]{0,20,50,100,250};
	}

	/**
	 * Built during class initialization.
	 */
	public static GameEngine preloaded = new GameEngine();       

    // reloads the saved cash and price tables, then returns the shared engine
    public final GameEngine getInstance() {
        if (activity != null) {
            SharedPreferences prefs = activity.getPreferences(Activity.MODE_PRIVATE);

            cash = prefs.getInt("cash", 0);
            savedCash = prefs.getInt("cash", 0);
        }

        TNTnew.instance.reloadPayFlag();

        interestRates = new float[]{0.05f, 0.06f, 0.07f, 0.08f, 0.1f};
        interestCosts=new int[]{0,20,250,500,1000};
        startCash = new int[]{savedCash<500?500:savedCash, 750,1000,1500,3000};
        startCashCosts=new int[]{0,20,50,100,250};
        // Only the first call creates an engine; that new object, not the receiver, is stored and
        // returned from then on.
        if (instance == null) {
            instance = new GameEngine();
        }
        return instance;
    }

    /**
     * Starts a run at level 1 with speed 1. Passing startCash minus cash to addCash sets cash to
     * the starting amount: with cash 1200 and a start of 750, addCash(-450) leaves 750. It needs
     * init, setHost and setHandler done first, because buildLevel and addCash use the arrays and
     * post messages.
     */
    final void resetGame() {
        speedMultiplier = 1;
        postMessage(1, "fast", 0);

        frameCount = 0;
        gameTime = 0;

        escapes = 0;

        addCash(startCash[host.turretUpgradeB[4]] - cash);
        
        turretCount = 0;
        missileCount = 0;
        lastTick = 0L;
        lastUpdate = 0L;
        score = 0;
        level = 1;
        deadCount = 0;
        buildLevel();

        zoomState = 0;
        zoomScale = 1f;
    }

	/**
	 * Map, difficulty and level are read before buildLevel because it uses them for routes and
	 * health; the saved enemy states, positions and health then overwrite what buildLevel set.
	 * Speed values other than 1, 2 and 4 post no speed label.
	 */
	public final void restoreState(SharedPreferences prefs) {
        newGame = prefs.getBoolean("fNewGame", true);
        map = prefs.getInt("map", 1);
        setDifficulty(prefs.getInt("difficulty", 1));
        level = prefs.getInt("level", 1);
        score = prefs.getInt("score", 0);
        escapes = prefs.getInt("escapes", 0);
        cash = prefs.getInt("cash", 0);
        savedCash = prefs.getInt("cash", 0);
        host.slowCount = prefs.getInt("slow", 0);
        host.bishaCount = prefs.getInt("bisha", 0);
        host.capMoney = prefs.getInt("capMoney", 0);
        host.trophyTotal = prefs.getInt("trophyTotal", 0);
        host.trophyTotalSaved = prefs.getInt("trophyTotal", 0);
        
        buildLevel();

        speedMultiplier = prefs.getInt("speedMult", 1);
        switch (speedMultiplier) {
        case 2:
            postMessage(1, "faster", 0);
            break;
        case 4:
            postMessage(1, "fastest", 0);
            break;
        case 1:
            postMessage(1, "fast", 0);
            break;
        }

        gameTime = prefs.getLong("gameTime", 0);
        deadCount = prefs.getInt("deadCount", 0);

        for (int i = 0; i < targetCount; ++i) {
            targets[i].setState(prefs.getInt("targets" + i + "state", 0));
            targets[i].setRoutePosition(prefs.getInt("targets" + i + "routePos", 0),
                    prefs.getInt("targets" + i + "mapPos", 0));
            targets[i].health = prefs.getFloat("targets" + i + "health", 100);
        }

        // This local count shadows the field, which is zeroed so each addTurret appends from slot
        // 0.
        int turretCount = prefs.getInt("turretCount", 0);
        this.turretCount = 0;

        for (int i = 0; i < turretCount; ++i) {
            Turret turret = addTurret(prefs.getInt("turrets" + i + "type", 1));

            turret.setGridPosition(prefs.getInt("turrets" + i + "gX", 0),
                    prefs.getInt("turrets" + i + "gY", 0));

            turret.range = prefs.getInt("turrets" + i + "range", 50);
            turret.place();
            turret.setLevel(prefs.getInt("turrets" + i + "level", 1));
            turret.refresh();
        }

        // addTurret shows the grid and pauses for every restored turret, so the grid is hidden
        // again here; the game stays paused.
        gridVisible = false;

        zoomState = 0;
        zoomScale = 1f;

        // Starting lastTick now keeps the first update from counting time spent before the
        // restore.
        lastTick = System.nanoTime();	
        
    }
    
    /**
     * Takes height before width. The grid spans 27/32 of the width over 9 columns: w = 480 gives
     * round(405/9) = 45. Rows use 163/200 of the height over 13: h = 800 gives 652/13 ≈ 50.15. The
     * origin is w/32 and h/16, here 15 and 50. Sprites then recompute their pixel positions from
     * their grid and route positions.
     */
    public final void resize(int h, int w) {
        viewHeight = h;
        viewWidth = w;

        backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap, w, h,
                true);

        cellWidth = (int) Math.round((w - (w * (5.0 / 32)))
                / GRID_WIDTH);
        cellHeight = (h - (h * (37.0 / 200))) / 13.0;
        
        scaleX = cellWidth / 30;
        scaleY = cellHeight / 30;

        originX = (int) Math.round(w * (1.0 / 32));
        originY = (int) Math.round(h * (1.0 / 16));

        for (int i = 0; i < targetCount; ++i) {
        	targets[i].setRoutePosition(targets[i].routePos, targets[i].mapPos);
        }

        for (int i = 0; i < turretCount; ++i) {
            turrets[i].setGridPosition(turrets[i].gridX,
                    turrets[i].gridY);
            turrets[i].setLevel(turrets[i].tier);
        }
    }

	/**
	 * Runs the game in fixed 100 ms steps. A 150 ms gap gives one step, and lastTick is set 50 ms
	 * behind now so the remainder carries over. Gaps over 200 ms are cut to 200 ms and the excess
	 * is dropped. While paused or during the 4 s after a wave, lastTick += delta makes lastTick
	 * equal now, so that time is never counted.
	 */
	public final void update() {
        long now = System.nanoTime();
        long delta = now - lastTick;

        if (!paused && (resumeTime <= now)) {
            if (delta > 200000000L) {
                delta = 200000000L;
            }

            // the game advances in fixed 100 ms steps
            int ticks = (int) (delta / 100000000L);

            for (int step = 0; step < ticks; ++step) {
	            gameTime += 100000000L*speedMultiplier;
	
	            // Releases each waiting enemy whose start time has passed and counts state 3 as
	            // finished.
	            int activeCount = targetCount;
	            for (int i = 0; i < targetCount; ++i) {
	                if (gameTime >= targets[i].startTime && targets[i].getState() == 0) {
	                    targets[i].setState(1);
	                }
	
	                if (targets[i].state == 3) {
	                    --activeCount;
	                }
	            }
	
	            activeTargets = activeCount;

            // A wave ends when every enemy is in state 3. Key 10 reports that all were killed, key
            // 11 that some escaped. Interest is then paid on cash: 1000 cash at rate 0.05 adds 50.
            if (activeCount <= 0) {            	
            	if (deadCount == targetCount)
            		postMessage(10, "" + level,
                                0);
            	else
            		postMessage(11, "" + level,
                                0);
            	
            	addCash((int)(cash*interestRates[host.turretUpgradeA[4]]));
            	
            	// Reaching level 300 below difficulty 10 ends the run with key 14 results and key
            	// 13 and leaves it paused. Otherwise the next level is built and play resumes 4 s
            	// later through resumeTime. Either return skips the remaining steps of this call.
            	if ((difficulty < 10) && (level>=300)) {

                    newGame = true;
                    postMessage(14, score + "," + difficulty
                            + "," + level+","+map, 0);
                    int finishedLevel = level;
                    resetGame();
                    postMessage(13, "" + finishedLevel, 0);

                    pause();
	                return;
                } else {
                	
                    ++level;

                    gameTime = 0;
                    missileCount = 0;
                    lastTick = 0L;
                    lastUpdate = 0L;
                    deadCount = 0;

                    buildLevel();                    

                    this.resumeTime = System.nanoTime() + 4000000000L;

	                return;
                }
            }

            for (int i = 0; i < turretCount; ++i) {
                turrets[i].tick();
            }            
            }

            if (ticks > 0) {
                lastTick = now - (delta - (100000000L * ticks));
            }
        } else {
            lastTick += delta;
        }
	}   
    /**
     * Maps 2 and 5 score level*2*difficulty, map 3 scores level*3*difficulty and the others
     * level*difficulty. The reward is ((level/10)+1)*50, five times that for a boss: level 25
     * gives 150, or 750 for a boss. deadCount decides between keys 10 and 11 at the wave's end.
     */
    public final void onTargetKilled(Enemy e) {
        if (map == 2||map == 5) {
        	score += level * 2 * difficulty;
        } else if(map == 3||map == 5) {
            score += level * 3 * difficulty;
        } else {
        	score += level * difficulty;
        }
        postMessage(15, host.explodeSoundId + "", 0);
        postMessage(5, resources.getString(R.string.score) + ":" + score,
                View.VISIBLE);
        if (e.boss) {
            addCash(((level / 10) + 1) * 50 * 5);
        } else {
            addCash(((level / 10) + 1) * 50);
        }
        ++deadCount;
    }

    /**
     * Enemies of kind 5 never count. The limit of 10 escapes is fixed, not tied to targetCount;
     * reaching it pauses and posts key 1313.
     */
    public final void onTargetEscaped(Enemy e) {
        if (e.kind != 5) {
            escapes++;
            if (escapes >= 10) {
                pause();
                postMessage(6, resources.getString(R.string.escapes) + ":" + escapes + "/"
                        + targetCount, View.VISIBLE);
                postMessage(1313, "", 0);
            } else {
                postMessage(6, resources.getString(R.string.escapes) + ":" + escapes + "/"
                        + targetCount, View.VISIBLE);
            }
        }
    }

	/**
	 * Posts a frame count under key 4 about once a second. Each zoom frame adds the whole time
	 * since zoomStart divided by 0.5 s to the scale, so the steps grow as the zoom runs; the scale
	 * is clamped to the range 1 to 2, which also stops the zoom. Layers are drawn background,
	 * grid, missiles, turrets, then enemies on top.
	 */
	public final void draw(Canvas canvas) {
		long nanoTime = System.nanoTime();
        ++frameCount;
        if ((nanoTime - fpsTimer) > 1000000000L) {
            postMessage(4, frameCount + "fps", 0);

            frameCount = 0;
            fpsTimer = nanoTime;
        }

        if (zoomState != 0) {
            if (zoomStart == 0) {
                zoomStart = nanoTime;
            }
            zoomScale += ((nanoTime - zoomStart) / 500000000f) * zoomState;
            if (zoomScale < 1) {
                zoomScale = 1;
                zoomState = 0;
            }
            if(zoomScale>2)
            {
            	  zoomScale = 2;
            	  zoomState = 0;
            }
        }
        if (zoomScale != 1) {
            canvas.scale(Math.abs(zoomScale), Math.abs(zoomScale),
                    zoomX, zoomY);
        }
        
    	canvas.drawBitmap(backgroundBitmap, 0, 0,
                null);    
        
        if (gridVisible) {
        	// x and y are ints, so every += of the double cell size truncates back to an int.
        	for (int x = 0; x < GRID_WIDTH * cellWidth; x += cellWidth) {
	            canvas.drawLine(originX+x, originY, originX+x, (float) (originY+(GRID_HEIGHT * cellHeight)), gridPaint);
	        }	
	        for (int y = 0; y < GRID_HEIGHT * cellHeight; y += cellHeight) {
	            canvas.drawLine(originX, originY+y, (float) (originX+(GRID_WIDTH * cellWidth)), originY+y, gridPaint);
	        }
        }
        
        updateSprites();
        
        for (int i = 0; i < missileCount; ++i) {
            missiles[i].draw(canvas);
        }        

        for (int i = 0; i < turretCount; ++i) {
            turrets[i].draw(canvas);
        }
        
        for (int i = 0; i < (targetCount); ++i) {
        	if (targets[i]!=null)
        		targets[i].draw(canvas);
        }

        
    }

    private long zoomStart;
    private float zoomX;
    private float zoomY;
    private int zoomState;
    private float zoomScale;
    private long resumeTime;

	/**
	 * Zooms in from scale 1 around the given point; zoomStart 0 lets draw stamp the first frame's
	 * time.
	 */
	public final void startZoom(int x, int y) {
        zoomState = 1;
        zoomX = x;
        zoomY = y;
        zoomScale = 1f;
        zoomStart = 0L;
    }   
    
	public final void resetZoom() {
	    zoomState = 0;
	    zoomScale = 1f;
	}

	/**
	 * Clears the turret's grid cell, empties its slot, and moves each later entry down one slot so
	 * the live turrets stay packed at the front.
	 */
	public final void deleteTurret(Turret turret) {
    	for (int i = 0; i < turretCount; ++i) {
    		if (turrets[i] == turret) {
    			grid[turret.gridX][turret.gridY] = null;

    			turrets[i] = null;
    		}

    		if (turrets[i] == null) {
    			turrets[i] = turrets[i + 1];
    			turrets[i + 1] = null;
    		}
    	}

    	turretCount--;
    }
    
    public final void setHandler(Handler handler) {
        this.handler = handler;       
    }

    /**
     * Allocates all arrays and drawing state; this must run before buildLevel, update or draw. The
     * empty drawable is a placeholder background until buildLevel loads a tile map.
     */
    public final void init(TNTView view, Resources resources) {
        this.resources = resources;

        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setARGB(255, 0, 0, 0);
        gridPaint.setAlpha(128);

        targets = new Enemy[targetCount];
        turretCount = 0;
        turrets = new Turret[126];
        this.view = view;
        missiles = new MissileSprite[MAX_MISSILES];
        grid = new Turret[10][15];
        blocker = new Turret(this);
        newGame = true;

        backgroundBitmap = BitmapFactory.decodeResource(this.resources,
                R.drawable.empty);
    }

    /**
     * Key 3 shows the paused label and key 2 sends "true"; music pauses only when it is on and a
     * player exists.
     */
    public final void pause() {
        postMessage(3, resources.getString(R.string.paused), View.VISIBLE);
        postMessage(2, "true", 0);
        if (host.musicOn && host.mediaPlayer!=null)
            host.mediaPlayer.pause();
        paused = true;
    }    
    
    /**
     * Each message carries a Bundle with "key", "text" and "viz". The handler must be set, or
     * obtainMessage fails.
     */
    private void postMessage(int key, String text, int visibility) {
        Message m = handler.obtainMessage();
        Bundle bundle = new Bundle();

        bundle.putInt("key", key);
        bundle.putString("text", text);
        bundle.putInt("viz", visibility);
        m.setData(bundle);
        handler.sendMessage(m);
    }    
    
    /**
     * Sets the frozen flag on every existing enemy; thawTargets clears it.
     */
    public final void freezeTargets() {
        for (int i = 0; i < targetCount; ++i) {
        	if (targets[i]!=null)
        		targets[i].frozen = true;
        }
    }

    public final void thawTargets() {
        for (int i = 0; i < targetCount; ++i) {
        	if (targets[i]!=null)
        		targets[i].frozen = false;
        }
    }    
    
    /**
     * Sets newGame so the next startOrResume resets the run on this map.
     */
    public final void startMap(int map, int difficulty) {
        newGame = true;
        resume();
        this.map = map;
        setDifficulty(difficulty);
    }

    /**
     * A continued game resumes paused and builds the level only if enemies were never created. A
     * new game resets and clears newGame.
     */
    public final void startOrResume() {
        if (!newGame) {
            pause();
            
            if (targets[0] == null) {
            	buildLevel();
            }
        } else {
            resetGame();
            newGame = false;
        }
    }

    /**
     * Sends key 14 with score, difficulty, level, map and bonus, then key 13 with the level, and
     * pauses; newGame makes the next start reset.
     */
    public final void gameOver() {
    	newGame = true;
    	try {
            host.reloadPayFlag();
            // Cash goes back to 500 for the next run unless host.payFlag matches the checked
            // value. An exception from the host is printed and ignored.
            if (host.payFlag != 3209811)
    	        cash = 500;
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
        postMessage(14, score + ","
                + difficulty + "," + level+","+map+","+bonus,
                0);
        postMessage(13,
                String.valueOf(level),
                0);

        pause();
    }


    /**
     * Stays paused while the host's placement frame is visible, so play cannot restart during
     * turret placement.
     */
    public final void resume() {
        if (host != null && host.placementFrame!=null && host.placementFrame.getVisibility() == View.VISIBLE)
            return;
        postMessage(3, "", View.INVISIBLE);
        postMessage(2, "false", 0);
        if (host.musicOn && host.mediaPlayer!=null)
            host.mediaPlayer.start();
        paused = false;
    }

    public final void togglePause() {
        if (paused) {
            resume();
        } else {
            pause();
        }
    }

    /**
     * Cycles 1, 2, 4 and back to 1; any other value goes back to 1.
     */
    public final void cycleSpeed() {
        switch (speedMultiplier) {
        case 1:
            speedMultiplier = 2;
            postMessage(1, "faster", 0);
            break;
        case 2:
            speedMultiplier = 4;
            postMessage(1, "fastest", 0);
            break;
        default:
            speedMultiplier = 1;
            postMessage(1, "fast", 0);
            break;
        }
    }

    /**
     * Copies saved cash and host counters from preferences without rebuilding the board.
     */
    public final void loadPurchases(SharedPreferences prefs) {
        cash = prefs.getInt("cash", 0);
        savedCash = prefs.getInt("cash", 0);
        TNTnew.instance.slowCount = prefs.getInt("slow", 0);
        TNTnew.instance.bishaCount = prefs.getInt("bisha", 0);
        TNTnew.instance.trophyTotal = prefs.getInt("trophyTotal", 0);
        TNTnew.instance.trophyTotalSaved = prefs.getInt("trophyTotal", 0);
    }

    public final void zoomOut() {
        zoomState = -1;
        zoomScale = 2f;
        zoomStart = 0L;
    }

	/**
	 * Sets every living enemy to the type of the current level, level%6.
	 */
	public final void advanceTargets() {
    	for (int i=0; i<(targetCount); ++i) {
    		if (targets[i] != null && targets[i].health > 0)
    			targets[i].setType(level%6);
    	}
	}   


	public final void setGridCell(Turret turret, int gridX, int gridY) {
        grid[gridX][gridY] = turret;
	}
	
	/**
	 * Pauses first so the saved state holds still. Keys match the ones restoreState reads; only
	 * the first turretCount turrets are written, and commit writes synchronously.
	 */
	public final void saveState(SharedPreferences.Editor editor) {
        pause();

        editor.putBoolean("fNewGame", newGame);
        editor.putInt("speedMult", speedMultiplier);
        editor.putLong("gameTime", gameTime);
        editor.putInt("difficulty", difficulty);
        editor.putInt("map", map);
        editor.putInt("level", level);
        editor.putInt("escapes", escapes);
        editor.putInt("cash", cash);
        editor.putInt("score", score);
        editor.putInt("deadCount", deadCount);
        editor.putInt("bisha", host.bishaCount);
        editor.putInt("capMoney", host.capMoney);
        editor.putInt("slow", host.slowCount);
        editor.putInt("turretCount", turretCount);
        editor.putInt("trophyTotal", host.trophyTotal);
        
        for (int i = 0; i < targetCount; ++i) {
            editor.putInt("targets" + i + "state", targets[i].state);
            editor.putInt("targets" + i + "routePos", targets[i].routePos);
            editor.putInt("targets" + i + "mapPos", targets[i].mapPos);
            editor.putFloat("targets" + i + "health", (float) targets[i].health);
        }  

        for (int i = 0; i < turretCount; ++i) {
        	editor.putInt("turrets" + i + "type", turrets[i].type);
            editor.putInt("turrets" + i + "level", turrets[i].tier);
            editor.putInt("turrets" + i + "gX", turrets[i].gridX);
            editor.putInt("turrets" + i + "gY", turrets[i].gridY);
        }        
        editor.commit();
	}

	/**
	 * Searches outward from the touched cell in growing squares. For each size i it tries offsets
	 * a and b from 0 to i, first (+a,+b) and then (-a,-b); mixed-sign offsets are never tried. Row
	 * 0 is always skipped because the checks need a row above 0. If (4,6) is taken and (4,7) is
	 * free, the turret goes to (4,7). Returns false when no cell is found.
	 */
	public final boolean placeNearby(Turret turret, double x, double y) {
		int newX = (int) ((x - originX) / cellWidth);
        int newY = (int) ((viewHeight - (originY + y)) / cellHeight);

        for (int i = 0; i < GRID_HEIGHT; ++i) {
            for (int a = 0; a <= i; ++a) {
                for (int b = 0; b <= i; ++b) {
                    if (((newX + a) >= 0) && ((newX + a) < GRID_WIDTH)
                            && ((newY + b) > 0)
                            && ((newY + b) < GRID_HEIGHT)
                            && (grid[newX + a][newY + b] == null)) {
                        turret.setGridPosition(newX + a, newY + b);
                        return true;
                    }

                    if (((newX - a) >= 0) && ((newX - a) < GRID_WIDTH)
                            && ((newY - b) > 0)
                            && ((newY - b) < GRID_HEIGHT)
                            && (grid[newX - a][newY - b] == null)) {
                        turret.setGridPosition(newX - a, newY - b);
                        return true;
                    }
                }
            }
        }

        return false;
	}

	/**
	 * Negative amounts are allowed and spend cash; the total is capped at 99,999,999, then
	 * mirrored to displayCash and posted under key 12.
	 */
	public final void addCash(int amount) {
	    cash += amount;
	    if (cash > 99999999)
	        cash = 99999999;
	    displayCash = cash;
	      postMessage(12, "" + cash, 0);
	}

}
