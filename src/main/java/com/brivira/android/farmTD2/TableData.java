/*
 * Holds the fixed path tables for moving animals as static int[][] data, each with four rows: x
 * coordinates, y coordinates, a per-step direction value, and a one-element row holding the point
 * count. Frame tables are built only when their getFrameTable method runs, which stores a new
 * array in the matching static field and returns it. The twelve preset tables are built once when
 * the class initialises and are looked up by number through getPresetTable. Preset direction rows
 * hold angles in degrees, while frame tables hold small step codes.
 */
package com.brivira.android.farmTD2;

public final class TableData {
	
	/**
	 * Tables A and G to M start as empty arrays rather than null, so reading them before their
	 * getter runs gives length 0 instead of a NullPointerException; the getters then replace them.
	 */
	public static int[][] frameTableA=new int[][]{};
	/**
	 * B to F and N to Q stay null until their getter has been called at least once.
	 */
	public static int[][] frameTableB;
	public static int[][] frameTableC;
	public static int[][] frameTableD;
	public static int[][] frameTableE;
	public static int[][] frameTableF;
	public static int[][]frameTableG=new int[][]{};
	public static int[][]frameTableH=new int[][]{};
	public static int[][] frameTableI=new int[][]{};
	public static int[][] frameTableJ=new int[][]{};
	public static int[][] frameTableK=new int[][]{};
	public static int[][] frameTableL=new int[][]{};
	public static int[][] frameTableM=new int[][]{};
	public static int[][] frameTableN;
	public static int[][] frameTableO;
	public static int[][] frameTableP;
	public static int[][] frameTableQ;
	

	/**动物位置表数组*/
	public static final int[][]presetTableY;
	/**
	 * These final fields can each be assigned only once, in the static block below; the arrays
	 * they point at can still be changed in place.
	 */
	public static final int[][]presetTableV;
	public static final int[][]presetTableA;
	public static final int[][]presetTableT;
	public static final int[][]presetTableX;
	public static final int[][]presetTableZ;
	public static final int[][]presetTableS;
	public static final int[][]presetTableR;
	public static final int[][]presetTableU;
	public static final int[][]presetTableW;
	public static final int[][]presetTableB;
	public static final int[][]presetTableC;
	
	/**用于初始化各类帧表*/
	public static int[][] getFrameTableB(){
		// Each call builds a new array and stores it in the field, so an array returned by an
		// earlier call is no longer the one the field holds. Table B is a straight run from (0,8)
		// to (9,8), with x rising by one per point and code 3 throughout.
		return frameTableB=new int[][]{
			{0,1,2,3,4,5,6,7,8,9},
			{8,8,8,8,8,8,8,8,8,8},
			{3,3,3,3,3,3,3,3,3,3},
			{10}
		};
		
	}
	/**
	 * Same shape as table B, but along y = 6: ten points from (0,6) to (9,6).
	 */
	public static int[][] getFrameTableA(){
		return frameTableA=new int[][]{
			{0,1,2,3,4,5,6,7,8,9},
			{6,6,6,6,6,6,6,6,6,6},
			{3,3,3,3,3,3,3,3,3,3},
			{10}
		};
		
	}
	
	/**
	 * The last row gives the point count, 47 here, which matches the length of the three rows
	 * above it.
	 */
	public static int[][] getFrameTableE(){
		return frameTableE=new int[][]{
			{4,4,4,4,3,2,1,1,2,3,4,5,6,7,7,6,5,4,4,4,3,2,2,3,4,5,6,6,5,4,4,4,3,2,1,1,2,3,4,5,6,7,7,6,5,4,4},
			{14,13,12,11,11,11,11,10,10,10,10,10,10,10,9,9,9,9,8,7,7,7,6,6,6,6,6,5,5,5,4,3,3,3,3,2,2,2,2,2,2,2,1,1,1,1,0},
			{2,2,2,10,4,4,7,9,3,3,3,3,3,12,10,4,4,7,2,10,4,7,9,3,3,3,12,10,4,7,2,10,4,4,7,9,3,3,3,3,3,12,10,4,4,7,2},
			{47}
		};
		
	}
	/**
	 * Readers should take the point count from the last row, 46, rather than from row lengths; the
	 * y and code rows here hold two more entries than that.
	 */
	public static int[][] getFrameTableF(){
		return frameTableF=new int[][]{
				{3,3,3,2,1,1,1,1,1,1,2,3,3,3,3,2,2,1,1,1,2,3,4,5,6,7,8,8,8,7,7,6,6,6,6,7,8,8,8,8,8,8,7,6,6,6},
				{14,13,12,12,12,11,10,9,8,7,7,7,6,5,4,4,3,3,2,1,1,1,1,1,1,1,1,2,3,3,4,4,5,6,7,7,7,8,9,10,11,12,12,12,13,14,0,0},
				{2,2,10,4,7,2,2,2,2,9,3,12,2,2,10,7,10,7,2,9,3,3,3,3,3,3,11,1,6,8,6,8,1,1,5,3,11,1,1,1,1,6,4,8,1,1,0,0},
				{46}
		};
		
	}
	/**
	 * One rebuilt table of 24 points. It starts at (2,14) with y falling by one per step while the
	 * code is 2.
	 */
	public static int[][] getFrameTableG(){
		return frameTableG=new int[][]{
				{2,2,2,2,2,2,2,3,4,4,4,4,3,2,1,1,1,1,2,3,3,4,5,5},
				{14,13,12,11,10,9,8,8,8,7,6,5,5,5,5,4,3,2,2,2,1,1,1,0},
				{2,2,2,2,2,2,9,3,12,2,2,10,4,4,7,2,2,9,3,12,9,3,12,2},
				{24}};
		
	}
	
	public static int[][] getFrameTableH(){
		return frameTableH=new int[][]{
				{0,1,2,3,4,5,5,5,6,7,8,8,8,8,8,7,6,6,6,7,8,8,8,8,7,7,7,8},
				{10,10,10,10,10,10,11,12,12,12,12,11,10,9,8,8,8,7,6,6,6,5,4,3,3,2,1,1},
				{3,3,3,3,3,11,1,5,3,3,12,2,2,2,10,4,7,2,9,3,12,2,2,10,7,2,9,3},
				{28}};
		
	}
	public static int[][] getFrameTableI(){
		return frameTableI=new int[][]{
				{0,1,2,3,4,4,5,5,6,7,8,8,8,8,8,7,6,6,6,7,8,8,8,7,6,5,5,5,6,7,8,9},
				{11,11,11,11,11,12,12,13,13,13,13,12,11,10,9,9,9,8,7,7,7,6,5,5,5,5,4,3,3,3,3,3},
				{3,3,3,3,11,5,11,5,3,3,12,2,2,2,10,4,7,2,9,3,12,2,10,4,4,7,2,9,3,3,3,3},
				{32}};
		
	}
	public static int[][] getFrameTableJ(){
		return frameTableJ=new int[][]{
				{9,8,7,6,5,4,3,3,2,1,1,1,1,1,2,3,4,4,4,3,2,2,1,0},
				{1,1,1,1,1,1,1,2,2,2,3,4,5,6,6,6,6,7,8,8,8,9,9,9},
				{4,4,4,4,4,4,8,6,4,8,1,1,1,5,3,3,11,1,6,4,8,6,4,4},
				{24}};
		
	}
	public static int[][] getFrameTableK(){
		return frameTableK=new int[][]{
				{0,1,1,2,3,4,4,5,5,6,7,8,8,8,8,8,7,6,6,6,6,7,8,8,8,8,8,7,6,5,5,4,4,3,2,1,1,0},
				{4,4,3,3,3,3,2,2,1,1,1,1,2,3,4,5,5,5,6,7,8,8,8,9,10,11,12,12,12,12,11,11,10,10,10,10,9,9},
				{3,12,9,3,3,12,9,12,9,3,3,11,1,1,1,6,4,8,1,1,5,3,11,1,1,1,6,4,4,7,10,7,10,4,4,7,10,4},
				{38}};
		
	}
	public static int[][] getFrameTableL(){
		return frameTableL=new int[][]{
				{3,3,4,5,5,6,7,7,7,7,7,7,7,6,5,5,5,4,3,3,3,3},
				{1,2,2,2,3,3,3,4,5,6,7,8,9,9,9,10,11,11,11,12,13,14},
				{1,5,3,11,5,3,11,1,1,1,1,1,6,4,8,1,6,4,8,1,1,1},
				{22}};
		
	}
	public static int[][] getFrameTableM(){
		return frameTableM=new int[][]{
				{9,8,7,7,7,7,7,6,5,5,5,4,3,2,1,1,1,2,2,2,2,1,0},
				{5,5,5,6,7,8,9,9,9,10,11,11,11,11,11,10,9,9,8,7,6,6,6},
				{4,4,8,1,1,1,6,4,8,1,6,4,4,4,7,2,9,12,2,2,10,4,4},
				{23}};
		
	}
	/**
	 * A mostly vertical path that moves between x = 6 and x = 7 as y falls from 14 to 1.
	 */
	public static int[][] getFrameTableN(){
		return frameTableN=new int[][]{
				{6,6,6,7,7,7,6,6,6,7,7,7,7,7,7,6,6,6},
				{14,13,12,12,11,10,10,9,8,8,7,6,5,4,3,3,2,1},
				{2,2,9,12,2,10,7,2,9,12,2,2,2,2,10,7,2,2},
				{18}};	
	}
	public static int[][] getFrameTableO(){
		return frameTableO=new int[][]{
				{3,3,3,2,2,2,2,2,2,3,3,3,2,2,2,3,3,3},
				{1,2,3,3,4,5,6,7,8,8,9,10,10,11,12,12,13,14},
				{1,1,6,8,1,1,1,1,5,11,1,6,8,1,5,11,1,1},
				{18}};
	}
	public static int[][] getFrameTableP(){
		return frameTableP=new int[][]{
				{0,1,2,2,3,4,5,6,7,7,8,9},
				{7,7,7,8,8,8,8,8,8,7,7,7},
				{3,3,11,5,3,3,3,3,12,9,3,3},
				{12}};
	}
	/**
	 * Tables C and D are straight vertical runs: x stays at 3 here (6 in D), y goes 0 to 14, and
	 * every code is 1.
	 */
	public static int[][] getFrameTableC(){
		return frameTableC=new int[][]{
				{3,3,3,3,3,3,3,3,3,3,3,3,3,3,3},
				{0,1,2,3,4,5,6,7,8,9,10,11,12,13,14},
				{1,1,1,1,1,1,1,1,1,1,1,1,1,1,1},
				{15}
		};
		
	}
	/**
	 * Six points, three on y = 2 and three on y = 12, each with code 3.
	 */
	public static int[][] getFrameTableQ(){
		return frameTableQ=new int[][]{
				{4,5,6,4,5,6},
				{2,2,2,12,12,12},
				{3,3,3,3,3,3},
				{6}};
	}
	public static int[][] getFrameTableD(){
		return frameTableD=new int[][]{
				{6,6,6,6,6,6,6,6,6,6,6,6,6,6,6},
				{0,1,2,3,4,5,6,7,8,9,10,11,12,13,14},
				{1,1,1,1,1,1,1,1,1,1,1,1,1,1,1},
				{15}
		};
		
	}
	
	
	/**
	 * Maps ids 1 to 12, in order, onto tables Y, V, A, T, X, Z, S, R, U, W, B, C. The caller gets
	 * the shared static array itself, so writing into it changes it for every later lookup.
	 */
	public static final int[][] getPresetTable(int id){
		int[][] temp=null;
		switch(id)
		{
			case 1:	temp=presetTableY;break;
			case 2:	temp=presetTableV;break;
			case 3:	temp=presetTableA;break;
			case 4:	temp=presetTableT;break;
			case 5:	temp=presetTableX;break;
			case 6:	temp=presetTableZ;break;
			case 7:	temp=presetTableS;break;
			case 8:	temp=presetTableR;break;
			case 9:	temp=presetTableU;break;
			case 10:	temp=presetTableW;break;	
			case 11:	temp=presetTableB;break;
			case 12:	temp=presetTableC;break;
		}
		// Any id outside 1 to 12 matches no case, so temp stays null and the caller must check for
		// it.
		return temp;
	}
	
	/**动物移动预设表
	 * 数组0——x坐标数组
	 * 数组1——y坐标数组
	 * 数组2——每次移动方向
	 * 数组3——本预设移动点数*/
	static
	{
		// Runs once at class initialisation, before any of these fields can be read. Table Y is
		// the straight line x = 15, y 0 to 29, with angle 0 at every point.
		presetTableY=new int[][]{
			{15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15},
			{0 ,1,2,3 ,4 ,5 ,6 ,7 ,8 ,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29},
			{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
			{30}
		};
		
		// Reverse of Y: same column, with y falling from 29 to 0 and angle 180.
		presetTableV=new int[][]{
			{15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15},
			{29 ,28,27,26 ,25 ,24 ,23 ,22 ,21 ,20,19,18,17,16,15,14,13,12,11,10,9,8,7,6,5,4,3,2,1,0},
			{180,180,180,180,180,180,180,180,180,180,180,180,180,180,180,180,180,180,180,180,180,180,180,180,180,180,180,180,180,180},
			{30}
		};
		
		// Horizontal line y = 15, x 0 to 29, angle 90; table T below runs it backwards at angle
		// 270.
		presetTableA=new int[][]{
			{0,1,2,3 ,4 ,5 ,6 ,7 ,8 ,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29},
			{15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15},
			{90,90,90,90,90,90,90,90,90,90,90,90,90,90,90,90,90,90,90,90,90,90,90,90,90,90,90,90,90,90},
			{30}
		};
		
		presetTableT=new int[][]{
			{29 ,28,27,26 ,25 ,24 ,23 ,22 ,21 ,20,19,18,17,16,15,14,13,12,11,10,9,8,7,6,5,4,3,2,1,0},
			{15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15,15},
			{270,270,270,270,270,270,270,270,270,270,270,270,270,270,270,270,270,270,270,270,270,270,270,270,270,270,270,270,270,270},
			{30}
		};
		
		// Curved quarter-turn paths have 29 points. In this one the angle rises by 3 per point,
		// with a step of 4 at indexes 10 and 20 (28 to 32, 59 to 63). That gives 1 + 3×9 = 28,
		// then up to 87 at index 28, while the position moves from (15,0) to (29,14).
		presetTableX=new int[][]{
			{15,15,15,15,16,16,16,16,17,17,18,18,18,19,19,20,20,21,22,22,23,23,24,25,26,26,27,28,29},
			{0,1,2,3,3,4,5,6,6,7,7,8,9,10,10,11,11,11,12,12,13,13,13,13,14,14,14,14,14},
			{1,4,7,10,13,16,19,22,25,28,32,35,38,41,44,47,50,53,56,59,63,66,69,72,75,78,81,84,87},
			{29}
		};
		
		// Mirror of X about x = 14.5: same y values and x = 29 minus X's x. The angles fall from
		// 359 to 273, so each one is 360 minus X's.
		presetTableZ=new int[][]{
			{14,14,14,14,13,13,13,13,12,12,11,11,11,10,10,9,9,8,7,7,6,6,5,4,3,3,2,1,0},
			{0,1,2,3,3,4,5,6,6,7,7,8,9,10,10,11,11,11,12,12,13,13,13,13,14,14,14,14,14},
			{359,356,353,350,347,344,341,338,335,332,328,325,322,319,316,313,310,307,304,301,297,294,291,288,285,282,279,276,273},
			{29}
		};
		
		presetTableS=new int[][]{
			{29,28,27,26,26,25,24,23,23,22,22,21,20,20,19,19,18,18,18,17,17,16,16,16,16,15,15,15,15},
			{14,14,14,14,14,13,13,13,13,12,12,11,11,11,10,10,9,8,7,7,6,6,5,4,3,3,2,1,0},
			{269,266,263,260,257,254,251,248,245,242,238,235,232,229,226,223,220,217,214,211,207,204,201,198,195,192,189,186,183},
			{29}
		};
		
		presetTableR=new int[][]{
			{29,28,27,26,26,25,24,23,23,22,22,21,20,20,19,19,18,18,18,17,17,16,16,16,16,15,15,15,15},
			{15,15,15,15,15,16,16,16,16,17,17,18,18,18,19,19,20,21,22,22,23,23,24,25,26,26,27,28,29},
			{271,274,277,280,283,286,289,292,295,298,302,305,308,311,314,317,320,323,326,329,333,336,339,342,345,348,351,354,357},
			{29}		
		};
		
		presetTableU=new int[][]{
			{15,15,15,15,16,16,16,16,17,17,18,18,18,19,19,20,20,21,22,22,23,23,24,25,26,26,27,28,29},
			{29,28,27,26,26,25,24,23,23,22,22,21,20,19,19,18,18,18,17,17,16,16,16,16,15,15,15,15,15},
			{179,176,173,170,167,164,161,158,155,152,148,145,142,139,136,133,130,127,124,121,117,114,111,108,105,102,99,96,93},
			{29}		
		};
		
		presetTableW=new int[][]{
			{14,14,14,14,13,13,13,13,12,12,11,11,11,10,10,9,9,8,7,7,6,6,5,4,3,3,2,1,0},
			{29,28,27,26,26,25,24,23,23,22,22,21,20,19,19,18,18,18,17,17,16,16,16,16,15,15,15,15,15},
			{181,184,187,190,193,196,199,202,205,208,212,215,218,221,224,227,230,233,236,239,243,246,249,252,255,258,261,264,267},
			{29}
		};
		
		// This table and C below start near the left edge at x = 1. B's angle falls from 89 to 3
		// while y rises to 29.
		presetTableB=new int[][]{
				{1,2,3,4,4,5,6,7,7,8,8,9,10,10,11,11,12,12,12,13,13,14,14,14,14,15,15,15,15},
				{15,15,15,15,15,16,16,16,16,17,17,18,18,18,19,19,20,21,22,22,23,23,24,25,26,26,27,28,29},
				{89,86,83,80,77,74,71,68,65,62,58,55,52,49,46,43,40,37,34,31,27,24,21,18,15,12,9,6,3},
			{29}
			};
		
			// Same x path as B, but y falls from 14 to 0. The angle climbs from 91 to 177, so each
			// point's angle is 180 minus B's at the same index.
			presetTableC=new int[][]{
				{1,2,3,4,4,5,6,7,7,8,8,9,10,10,11,11,12,12,12,13,13,14,14,14,14,15,15,15,15},
				{14,14,14,14,14,13,13,13,13,12,12,11,11,11,10,10,9,8,7,7,6,6,5,4,3,3,2,1,0},
				{91,94,97,100,103,106,109,112,115,118,122,125,128,131,134,137,140,143,146,149,153,156,159,162,165,168,171,174,177},			
			{29}
			};
	}
}
