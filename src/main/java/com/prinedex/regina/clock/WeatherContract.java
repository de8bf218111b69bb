/*
 * In-memory form of one city's weather row from the weather content provider, along with the
 * column names, MIME types and URI used to query it. The constructor creates the current-weather
 * object and FORECAST_COUNT daily forecasts up front, and neither has a setter, so getCurrent and
 * every forecast slot are non-null. WeatherServerClient fills these objects from a cursor row.
 */
package com.prinedex.regina.clock;

import android.net.Uri;
import android.provider.BaseColumns;

public class WeatherContract implements BaseColumns {
	public final static int UNITS_CELSIUS = 0;
	public final static int UNITS_FAHRENHEIT = 1;
	public static final int FORECAST_COUNT = 5;
	
	public static final String AUTHORITY = "com.prinedex.regina.weatherserver";
	public final static String COLUMN_ID = "_id";
	public final static String COLUMN_CITY_CODE = "city_code";
	public final static String COLUMN_LOCATION = "location";
	public final static String COLUMN_LAST_UPDATE = "last_update";
	public final static String COLUMN_CUR_TEMP = "cur_temp";
	public final static String COLUMN_CUR_WEATHER = "cur_weather";
	public final static String COLUMN_TEMP_UNITS = "temp_units";
	/**
	 * Forecast columns are built as prefix, index and suffix for index 0 to FORECAST_COUNT - 1;
	 * for example, the high for index 2 is "for2_temp_high".
	 */
	public final static String FORECAST_COLUMN_PREFIX = "for";
	public final static String FORECAST_DATE_SUFFIX = "_date";
	public final static String FORECAST_TEMP_HIGH_SUFFIX = "_temp_high";
	public final static String FORECAST_TEMP_LOW_SUFFIX = "_temp_low";
	public final static String FORECAST_WEATHER_SUFFIX = "_weather";

	public final static String CONTENT_TYPE_DIR = "vnd.prinedex.regina.cursor.dir/vnd.regina.weather";
	public final static String CONTENT_TYPE_ITEM = "vnd.prinedex.regina.cursor.item/vnd.regina.weather";

	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/weather"); 

	/**
	 * Starts as an empty string rather than null, while location and lastUpdate start null.
	 */
	private String cityCode = "";
	private String location;
	private Long lastUpdate;
	private int tempUnits;
	private CurrentWeather current;
	private DailyForecast[] forecasts;
	
	public WeatherContract() {
		current = new CurrentWeather(this);
		forecasts = new DailyForecast[FORECAST_COUNT];
		for (int i = 0; i < FORECAST_COUNT; i++) {
			forecasts[i] = new DailyForecast(this);
		}
	}
	
	public String getCityCode() {
		return cityCode;
	}
	public Long getLastUpdate() {
		return lastUpdate;
	}
	/**
	 * Returns the value just stored.
	 */
	public Long setLastUpdate(Long param) {
		return lastUpdate = param;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	public void setTempUnits(int tempUnits) {
		this.tempUnits = tempUnits;
	}
	public int getTempUnits() {
		return tempUnits;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public CurrentWeather getCurrent() {
		return current;
	}
	public DailyForecast[] getForecasts() {
		return forecasts;
	}
	
	/**
	 * Index must be from 0 to FORECAST_COUNT - 1, or the array access throws.
	 */
	public DailyForecast getForecast(int index) {
		return forecasts[index];
	}
	
	public DailyForecast findForecastByDate(Long date) {
		DailyForecast result = null;
		
		// The loop does not stop at a match, so if several forecasts share a date the last one
		// wins. A null date matches forecasts whose date was never set, and no match returns null.
		for(int i = 0; i < FORECAST_COUNT; i++) {
			if(date == null ? forecasts[i].getDate() == null : date.equals(forecasts[i].getDate())) {
				result = forecasts[i];
			}
		}
		
		return result;
	}
}
