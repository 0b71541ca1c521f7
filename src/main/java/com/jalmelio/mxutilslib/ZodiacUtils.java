/*
 * Maps a month and day to one of twelve zodiac names by encoding the date as a month.day decimal
 * and testing it against fixed ranges.
 */
package com.jalmelio.mxutilslib;

public class ZodiacUtils extends BaseUtils {

	/**
	 * Names in sign order; index 0 belongs to the range starting at 3.21.
	 */
	public static final String[] zodiacNames = {
		"白羊座",//0
		"金牛座",//1
		"双子座",//2
		"巨蟹座",//3
		"狮子座",//4
		"处女座",//5
		"天秤座",//6
		"天蝎座",//7
		"射手座",//8
		"魔羯座",//9
		"水瓶座",//10
		"双鱼座",//11
};	// 0-11

	public static  String getZodiacName(String[] zodiac,int month,int dayOfMonth) {
		Double bturn;
		// Days below 10 get a leading zero so the decimal orders correctly: March 5 becomes 3.05,
		// below 3.21, not 3.5. Days 10, 20 and 30 lose their trailing zero, but April 20 still
		// parses as 4.2, which equals the 4.20 bound.
		if(dayOfMonth<10){
			 bturn = Double.parseDouble(month+".0"+dayOfMonth);
		}else{
			 bturn = Double.parseDouble(month+"."+dayOfMonth);
		}
		int zidx = -1;
		if (bturn >= (3.21) && bturn <= (4.19))
			zidx = 0;
		else if (bturn >= (4.20) && bturn <= (5.20))
			zidx = 1;
		else if (bturn >= (5.21) && bturn <= (6.21))
			zidx = 2;
		else if (bturn >= (6.22) && bturn <= (7.22))
			zidx = 3;
		else if (bturn >= (7.23) && bturn <= (8.22))
			zidx = 4;
		else if (bturn >= (8.23) && bturn <= (9.22))
			zidx = 5;
		else if (bturn >= (9.23) && bturn <= (10.23))
			zidx = 6;
		else if (bturn >= (10.24) && bturn <= (11.22))
			zidx = 7;
		else if (bturn >= (11.23) && bturn <= (12.21))
			zidx = 8;
		else if (bturn >= (12.22) && bturn <= (12.31))
			zidx = 9;
		else if (bturn >= (1.01) && bturn <= (1.19))
			zidx = 9;
		else if (bturn >= (1.2) && bturn <= (2.18))
			zidx = 10;
		else if (bturn >= (2.19) && bturn <= (3.2))
			zidx = 11;
		// December 22 to 31 and January 1 to 19 both give index 9. A date outside every range
		// falls back to zodiacNames[2].
		return zidx == -1?zodiacNames[2]:zodiacNames[zidx];
	}

}
