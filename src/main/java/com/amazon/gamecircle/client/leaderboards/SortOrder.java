/*
 * Two long comparators that never subtract, so they cannot overflow: compare(5, 3) is -1 under
 * ASCENDING and 1 under DESCENDING, and equal values give 0.
 */
package com.amazon.gamecircle.client.leaderboards;

/** Internal enum to allow differently ordered boards.
 *
 */
public enum SortOrder {
	
	ASCENDING { 
		int compare(long arg1, long arg2) { 
			return arg1 > arg2 ? -1 : (arg2 > arg1 ? 1 : 0); 
		}
	},
	
	DESCENDING { 
		int compare(long arg1, long arg2) { 
			return arg1 > arg2 ? 1 : (arg2 > arg1 ? -1 : 0); 
		}
	};
	
    abstract int compare(long arg1, long arg2);
	
}
