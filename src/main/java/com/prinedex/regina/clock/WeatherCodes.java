/*
 * Maps numeric weather condition codes to seven categories, categories to large and small icon
 * drawables, and raw codes to one- or two-word descriptions. The icon lookups switch on category
 * constants, not raw codes, so a raw code goes through getConditionCategory first. For example, 26
 * gives CLOUDY (0), which gives clock_weather_cloudy_300x280. Passing the raw code instead would
 * be wrong: raw 3 would select the snowy icon, although code 3 is a thunderstorm. Unknown input
 * yields -1 for the category, resource 0 from the icon lookups and the words "invalid code".
 */
package com.prinedex.regina.clock;

import com.prinedex.reginapro.R;

/**
 *  This class maps the weather condition codes to condition categories,
 *  drawable resources and descriptive words.
 */
public class WeatherCodes
{
	/**
	 * Category constants from 0 to 6, returned by getConditionCategory and used as the keys of
	 * both icon lookups.
	 */
	public static final int CLOUDY				= 0;
	public static final int FOGGY				= 1;
	public static final int RAIN				= 2;
	public static final int SNOW				= 3;
	public static final int SUNNY				= 4;
	public static final int THUNDERSTORM		= 5;
	public static final int WINDY				= 6;
	
	/**
	 *  @return One of clock_weather_cloudy_300x280, clock_weather_foggy_300x280,
	 *  clock_weather_rain_300x280, clock_weather_snowy_300x280, clock_weather_sunny_300x280,
	 *  clock_weather_thunderstorm_300x280, clock_weather_windy_300x280
	 */
	static int getLargeIconRes(int code) {
		// Returns 0 for any value outside 0 to 6, including the -1 that getConditionCategory gives
		// for unknown codes; Android treats 0 as no resource.
		switch (code) {
		case CLOUDY:
			return R.drawable.clock_weather_cloudy_300x280;
		case FOGGY:
			return R.drawable.clock_weather_foggy_300x280;
		case RAIN:
			return R.drawable.clock_weather_rain_300x280;
		case SNOW:
			return R.drawable.clock_weather_snowy_300x280;
		case SUNNY:
			return R.drawable.clock_weather_sunny_300x280;
		case THUNDERSTORM:
			return R.drawable.clock_weather_thunderstorm_300x280;
		case WINDY:
			return R.drawable.clock_weather_windy_300x280;
		default:
			return 0;
		}
	}
	
	/**
	 *  @return One of clock_weather_cloudy_140x130, clock_weather_foggy_140x130,
	 *  weather_rain_80x80, weather_snowy_80x80, clock_weather_sunny_300x280,
	 *  weather_thunderstorm_80x80, clock_weather_windy_140x130
	 */
	static int getSmallIconRes(int code) {
		// Uses the same category keys and 0 fallback as getLargeIconRes, so callers must handle 0
		// here too.
		switch (code) {
		case CLOUDY:
			return R.drawable.clock_weather_cloudy_140x130;
		case FOGGY:
			return R.drawable.clock_weather_foggy_140x130;
		case RAIN:
			return R.drawable.weather_rain_80x80;
		case SNOW:
			return R.drawable.weather_snowy_80x80;
		case SUNNY:
			return R.drawable.clock_weather_sunny_300x280;
		case THUNDERSTORM:
			return R.drawable.weather_thunderstorm_80x80;
		case WINDY:
			return R.drawable.clock_weather_windy_140x130;
		default:
			return 0;
		}
	}

	/**
	 *  @return One of the defined WeatherCodes constants, or -1 for an unknown code.
	 */
	public static int getConditionCategory(int weatherCode) {
		// Every code from 0 to 47 falls in exactly one category, while 3200 and all other values
		// return -1. Examples: 44 gives CLOUDY, 47 gives RAIN and 36 gives SUNNY.
		switch (weatherCode) {
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
		case 44:
			return CLOUDY;
		case 19:
		case 20:
		case 21:
		case 22:
			return FOGGY;
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 40:
		case 45:
		case 47:
			return RAIN;
		case 5:
		case 6:
		case 7:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 41:
		case 42:
		case 43:
		case 46:
			return SNOW;
		case 25:
		case 31:
		case 32:
		case 33:
		case 34:
		case 35:
		case 36:
			return SUNNY;
		case 0:
		case 1:
		case 2:
		case 23:
		case 24:
			return WINDY;
		case 3:
		case 4:
		case 37:
		case 38:
		case 39:
			return THUNDERSTORM;
		default:
			// Unknown condition code
			return -1;
		}
	}
	
	/**
	 *  Returns the words describing the given weather condition code.
	 */
	public static String[] getConditionWords(int weatherCode)
	{
		// A new array is built on each call and always holds one or two entries.
		String[] ret;
		// Covers codes 0 to 47 plus 3200. Words and category can differ: 45 "thundershowers" is
		// RAIN, 17 "hail" is SNOW, 25 "cold" is SUNNY, and 3200 has words but category -1.
		switch (weatherCode) {
		case 26:
			ret = new String[] { "cloudy" };
			break;
		case 27:
		case 28:
			ret = new String[] { "mostly cloudy" };
			break;
		case 29: 
		case 30:
			ret = new String[] { "partly cloudy" };
			break;
		case 44:
			ret = new String[] { "partly cloudy" };
			break;
		case 19:
			ret = new String[] { "dust" };
			break;
		case 20:
			ret = new String[] { "foggy" };
			break;
		case 21:
			ret = new String[] { "haze" };
			break;
		case 22:
			ret = new String[] { "smoky" };
			break;
		case 8:
			ret = new String[] { "freezing", "drizzle" };
			break;
		case 9:
			ret = new String[] { "drizzle" };
			break;
		case 10:
			ret = new String[] { "freezing", "rain" };
			break;
		case 11:
			ret = new String[] { "showers" };
			break;
		case 12: 
			ret = new String[] { "showers" };
			break;
		case 40:
			ret = new String[] { "scattered", "showers" };
			break;
		case 45:
			ret = new String[] { "thundershowers" };
			break;
		case 47:
			ret = new String[] { "isolated", "thundershowers" };
			break;
		case 5:
			ret = new String[] { "mixed rain", "and snow" };
			break;
		case 6:
			ret = new String[] { "mixed rain", "and sleet" };
			break;
		case 7:
			ret = new String[] { "mixed snow", "and sleet" };
			break;
		case 13:
			ret = new String[] { "snow", "flurries" };
			break;
		case 14:
			ret = new String[] { "light snow", "showers" };
			break;
		case 15: 
			ret = new String[] { "blowing snow" };
			break;
		case 16:
			ret = new String[] { "snow" };
			break;
		case 41: 
			ret = new String[] { "heavy snow" };
			break;
		case 42:
			ret = new String[] { "scattered", "snow showers" };
			break;
		case 43:
			ret = new String[] { "heavy snow" };
			break;
		case 46:
			ret = new String[] { "snow showers" };
			break;
		case 3200: // "not available"
			ret = new String[] { "not", "available" };
			break;
		case 31:
			ret = new String[] { "clear" };
			break;
		case 32:
			ret = new String[] { "sunny" };
			break;
		case 33: 
			ret = new String[] { "sunny" };
			break;
		case 34:
			ret = new String[] { "sunny" };
			break;
		case 0:
			ret = new String[] { "tornado" };
			break;
		case 1:
			ret = new String[] { "tropical", "storm" };
			break;
		case 2:
			ret = new String[] { "hurricane" };
			break;
		case 23:
			ret = new String[] { "blustery" };
			break;
		case 24:
			ret = new String[] { "windy" };
			break;
		case 3: 
			ret = new String[] { "severe", "thunderstorms" };
			break;
		case 4:
			ret = new String[] { "thunderstorms" };
			break;
		case 37:
			ret = new String[] { "isolated", "thunderstorms" };
			break;
		case 38:
			ret = new String[] { "scattered", "thunderstorms" };
			break;
		case 39:
			ret = new String[] { "scattered", "thunderstorms" };
			break;
		case 25: 
			ret = new String[] { "cold" };
			break;
		case 36: 
			ret = new String[] { "hot" };
			break;
		case 17: 
			ret = new String[] { "hail" };
			break;
		case 18: 
			ret = new String[] { "sleet" };
			break;
		case 35:
			ret = new String[] { "mixed rain", "and hail" };
			break;
		// Any other value, negatives included, gets the two words "invalid" and "code".
		default:
			ret = new String[] { "invalid", "code" };
			break;
		}
		return ret;
	}
}
