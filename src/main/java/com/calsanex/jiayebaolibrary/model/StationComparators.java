/*
 * Static factory for Station orderings by price, distance, score and level. Each getter returns a
 * new instance of a private comparator. The plain variants put stations with a null key after all
 * others, and the Desc variants put them first. Both compare non-null keys with the key's own
 * compareTo in the same direction. The distance comparator has no null handling.
 */
package com.calsanex.jiayebaolibrary.model;

import java.util.Comparator;

public final class StationComparators {

	public static Comparator<Station> getPriceComparator() {
		return new PriceComparator();
	}
	public static Comparator<Station> getJuliComparator() {
		return new JuliComparator();
	}
	public static Comparator<Station> getPriceDescComparator() {
		return new PriceDescComparator();
	}
	public static Comparator<Station> getScoreComparator() {
		return new ScoreComparator();
	}
	public static Comparator<Station> getScoreDescComparator() {
		return new ScoreDescComparator();
	}
	public static Comparator<Station> getLevelComparator() {
		return new LevelComparator();
	}
	public static Comparator<Station> getLevelDescComparator() {
		return new LevelDescComparator();
	}
	
	
	
	private static class LevelComparator implements Comparator<Station>{
	
		@Override
		public int compare(Station station1, Station station2) {
			// Traced: null vs 5 gives 1, so nulls go last; 5 vs null gives -1; null vs null gives
			// 0; 3 vs 5 gives the natural compareTo result.
			return station1.getLevel()==null?(station2.getLevel()==null?0:1):station2.getLevel()==null?-1:station1.getLevel().compareTo(station2.getLevel());
		}
	}
	
	private static class LevelDescComparator implements Comparator<Station>{
		
		@Override
		public int compare(Station station1, Station station2) {
			// Only the null signs differ from LevelComparator: null vs 5 gives -1, so nulls lead.
			// 3 vs 5 still gives a negative result, so the order of non-null keys stays the same.
			return station1.getLevel()==null?(station2.getLevel()==null?0:-1):station2.getLevel()==null?1:station1.getLevel().compareTo(station2.getLevel());
		}
	}
	
	private static class ScoreComparator implements Comparator<Station>{
		
		@Override
		public int compare(Station station1, Station station2) {
			// Same null-last rule as the level ordering, applied to getScore.
			return station1.getScore()==null?(station2.getScore()==null?0:1):station2.getScore()==null?-1:station1.getScore().compareTo(station2.getScore());
		}
	}
	
	private static class ScoreDescComparator implements Comparator<Station>{
		
		@Override
		public int compare(Station station1, Station station2) {
			return station1.getScore()==null?(station2.getScore()==null?0:-1):station2.getScore()==null?1:station1.getScore().compareTo(station2.getScore());
		}
	}
	
	private static class PriceComparator implements Comparator<Station>{

		@Override
		public int compare(Station station1, Station station2) {
			return station1.getPrice()==null?(station2.getPrice()==null?0:1):station2.getPrice()==null?-1:station1.getPrice().compareTo(station2.getPrice());
		}
	}
	private static class PriceDescComparator implements Comparator<Station>{
		
		@Override
		public int compare(Station station1, Station station2) {
			return station1.getPrice()==null?(station2.getPrice()==null?0:-1):station2.getPrice()==null?1:station1.getPrice().compareTo(station2.getPrice());
		}
	}

	private static class JuliComparator implements Comparator<Station>{
		
		@Override
		public int compare(Station station1, Station station2) {
			// Calls compareTo on the first station's distance, so a null distance there throws
			// NullPointerException.
			return station1.getDistance().compareTo(station2.getDistance());
		}
	}
	
	/**
	 * Private, so the class serves only as a holder for the static getters.
	 */
	private StationComparators(){}
	
}
