/*
 * Read-only holder for player statistics such as scores, arcade results, play time, distance, shot
 * counts and two long flag values. Nothing in this class assigns the fields, so a new instance
 * reports zero for every value.
 */
package com.bravador.dinhunter.utils;

public class PlayerProfileData {

	public PlayerProfileData() {
	}

	// Idea: write a generic serialization method that serializes the object
	// fields using reflection

	private int		score;
	private int		arcade_score;
	private int		arcade_waves;

	private float	arcade_time;
	private float	time_played;
	private float	path_traveled;
	private int		shots_made;
	private int		shots_succeed;
	
	/**
	 * The getters return these 64-bit values raw, with no decoding.
	 */
	private long	areas_flags;
	private long	dinos_flags; 

	public int getScore() {
		return score;
	}	
	
	public int getArcade_score() {
		return arcade_score;
	}
	
	public int getArcade_waves() {
		return arcade_waves;
	}

	public float getArcade_time() {
		return arcade_time;
	}

	public float getTime_played() {
		return time_played;
	}

	public float getPath_traveled() {
		return path_traveled;
	}

	public int getShots_made() {
		return shots_made;
	}	
	
	public int getShots_succeed() {
		return shots_succeed;
	}

	public long getAreas_flags() {
		return areas_flags;
	}

	public long getDinos_flags() {
		return dinos_flags;
	}
}
