/*
 * Stores one short per column for a run of columns read from an AttributeList, trimmed so that the
 * stored run starts and ends on nonzero values. startIndex is the column of values[0]. An empty
 * range has startIndex -1 and values null, and lookups treat any column outside the run as 0.
 */
package com.tf.calc.doc;

import com.tf.cvcalc.doc.AttributeList;

public class ValueRange{

	private short startIndex;
	private short[] values;

	ValueRange()
	{
		startIndex = -1;
	}

	/**
	 * Example: columns 3 to 8 holding 0, 0, 5, 0, 2, 0 trim to startIndex 5 with values 5, 0, 2,
	 * so getEndIndex is 7. A lastColumn one below firstColumn gives a zero-length array, which
	 * trimming turns into the empty state.
	 */
	ValueRange(AttributeList columnInfo, int firstColumn,  int lastColumn)
	{
		startIndex = (short)firstColumn;
		values = new short[(lastColumn - firstColumn)+1];
		for(int i = firstColumn; i <= lastColumn; ++i){
			values[i-firstColumn] = columnInfo.getValue(i);
		}
		//  Drop the leading and trailing zeros.
		trimZeros();
	}

	short getStartIndex()
	{
		return startIndex;
	}

	short getEndIndex()
	{
		return startIndex == -1 ? -1 : (short)(startIndex + values.length-1);
	}

	short valueAt(int itemIndex)
	{
		//  Return 0 if we don't have it.
		return values == null || itemIndex < startIndex || itemIndex >= startIndex + values.length ?
			0 : values[itemIndex-startIndex];
	}

	/**
	 * from and to are clamped to the stored run. In the example above, findNonZeroSpan(0, 6)
	 * checks columns 5 and 6 and returns the span 5 to 5. A window with no nonzero value gives
	 * null.
	 */
	com.tf.cvcalc.base.util.IndexSpan findNonZeroSpan(int from, int to){
		int start = -1, end = -1;
		if(values != null){
			from = Math.max(startIndex, from);
			to = Math.min(startIndex + (values.length-1), to);
			for(int i = from; i <= to; ++i){
				if(values[i-startIndex] != 0){
					if(start == -1)
						start = end = i;
					else
						end = i;
				}
			}
		}
		
		return start != -1 ? new com.tf.cvcalc.base.util.IndexSpan(start, end) : null;
	}
	
	public boolean isRangeEmpty(int start, int end){
		if(!isEmpty() ){
			int lastIndex = startIndex + values.length-1;
			if(end >= startIndex && start <= lastIndex){
				int left = Math.max(startIndex, start),
					right = Math.min(lastIndex, end);
				for(int i = left; i <= right; ++i){
					if(values[i-startIndex] != 0){
						return false;
					}
				}
			}
		}
		return true;
	}

	public boolean isEmpty(){
		return values == null;
	}

	protected final void trimZeros(){
		int leadingZerosCount = countLeadingZeros(),
			lastNonZero = lastNonZeroIndex();
		if(leadingZerosCount == values.length){
			startIndex = -1;
			values = null;
		}else if(leadingZerosCount > 0 || lastNonZero < values.length-1){
			startIndex += leadingZerosCount;
			shiftValues(leadingZerosCount, 0, lastNonZero-leadingZerosCount+1, lastNonZero, lastNonZero-leadingZerosCount+1);
		}
	}

	  //  Internal, primitive functions -----------------------------------------------
	protected void shiftValues(int sourceStart, int destStart, int headLength,
		int tailStart, int newLength){
		short[] resized = new short[newLength];
		System.arraycopy(values, sourceStart, resized, destStart, headLength);
		if((destStart + headLength) != resized.length
			&& (sourceStart + headLength) != values.length){
			System.arraycopy( values, tailStart, resized, newLength - (values.length - tailStart),
				values.length - tailStart);
		}
		values = resized;
	}

	private int countLeadingZeros(){
		int low = 0;
		for(int len = values.length; low < len && values[low] == 0; ++low){
		}
		return low;
	}

	private int lastNonZeroIndex(){
		int high = values.length-1;
		for(; high > -1 && values[high] == 0; --high){
		}
		return high;
	}
}
