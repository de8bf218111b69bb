package com.prinedex.regina.clock;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

/**
 * Static helpers that reach the weather server through broadcasts and its content provider, all
 * keyed by city code.
 */
public class WeatherServerClient {

	/**
	 * Sends broadcast message to the weather server to start querying weather
	 * information.
	 * @param context Context used to send the broadcast.
	 * @param cityCode City code to retrieve the information for.
	 */
	public static void sendRequestWeather(Context context, String cityCode) {
		// The action is the provider authority plus a suffix, and the city goes in the "cityCode"
		// extra; the receiver must use these exact strings.
		Intent requestWeather = new Intent(WeatherContract.AUTHORITY + ".REQUEST_WEATHER");
		requestWeather.putExtra("cityCode", cityCode);
		context.sendBroadcast(requestWeather);
	}
	
	/**
	 * Sends broadcast message to the weather server to remove weather
	 * information from the database, if you do not need to keep it any longer.
	 * @param context Context used to send the broadcast.
	 * @param cityCode City code to remove.
	 */
	public static void sendRemoveWeather(Context context, String cityCode) {
		Intent removeWeather = new Intent(WeatherContract.AUTHORITY + ".REMOVE_WEATHER");
		removeWeather.putExtra("cityCode", cityCode);
		context.sendBroadcast(removeWeather);
	}
	
	/**
	 * Sends broadcast message to the weather server to set the update period.
	 * @param context Context used to send the broadcast.
	 * @param updatePeriod Update period to use.
	 */
	public static void sendUpdatePeriod(Context context, long updatePeriod) {
		Intent updatePeriodIntent = new Intent(WeatherContract.AUTHORITY + ".UPDATE_PERIOD");
		// Sent as a long extra, so the receiver must read it as a long.
		updatePeriodIntent.putExtra("period", updatePeriod);
		context.sendBroadcast(updatePeriodIntent);
	}
	
	/**
	 * Queries the weather server database for selected city weather information.
	 * @param cityCode City code to query the information for.
	 * @return WeatherContract object containing the information. null if no
	 * information could be found.
	 */
	public static WeatherContract queryWeather(Context context, String cityCode) {
		WeatherContract result = null;

		// Query weather information for the selected location
		String whereClause = WeatherContract.COLUMN_CITY_CODE + "=?";
		// The city code is bound as a selection argument instead of being concatenated into the
		// where clause.
		Cursor resultCursor = context.getContentResolver().query(WeatherContract.CONTENT_URI, null, whereClause, new String[] { String.valueOf(cityCode) }, null);
		// Only the first matching row is read. A null or empty cursor leaves the result null.
		if ((resultCursor != null) && resultCursor.moveToFirst() && !(resultCursor.getCount()<=0)) {
			try {
				// Fill in the current weather data
				String d_cityCode = resultCursor.getString(resultCursor.getColumnIndexOrThrow(WeatherContract.COLUMN_CITY_CODE));
				// The city is checked again, ignoring case. On a mismatch the cursor is still
				// closed and null is returned.
				if (cityCode.equalsIgnoreCase(d_cityCode)) {
					result	= new WeatherContract();					
					result.setCityCode(d_cityCode);
					result.setLocation(resultCursor.getString(resultCursor.getColumnIndexOrThrow(WeatherContract.COLUMN_LOCATION)) );
					result.setLastUpdate(resultCursor.getLong(resultCursor.getColumnIndexOrThrow(WeatherContract.COLUMN_LAST_UPDATE)) );
					result.setTempUnits(resultCursor.getInt(resultCursor.getColumnIndexOrThrow(WeatherContract.COLUMN_TEMP_UNITS)));
					
					// Fill in current temperature
					result.getCurrent().setTemperature(resultCursor.getInt(resultCursor.getColumnIndexOrThrow(WeatherContract.COLUMN_CUR_TEMP)));
					result.getCurrent().setWeatherCode(resultCursor.getInt(resultCursor.getColumnIndexOrThrow(WeatherContract.COLUMN_CUR_WEATHER)));
					
					// Fill in forecasts
					for(int i = 0; i < WeatherContract.FORECAST_COUNT; i++) {
						result.getForecast(i).setDate(resultCursor.getLong(resultCursor.getColumnIndexOrThrow(WeatherContract.FORECAST_COLUMN_PREFIX + i + WeatherContract.FORECAST_DATE_SUFFIX)));
						result.getForecast(i).setHigh(resultCursor.getInt(resultCursor.getColumnIndexOrThrow(WeatherContract.FORECAST_COLUMN_PREFIX + i + WeatherContract.FORECAST_TEMP_HIGH_SUFFIX)));
						result.getForecast(i).setLow(resultCursor.getInt(resultCursor.getColumnIndexOrThrow(WeatherContract.FORECAST_COLUMN_PREFIX + i + WeatherContract.FORECAST_TEMP_LOW_SUFFIX)));
						result.getForecast(i).setWeatherCode(resultCursor.getInt(resultCursor.getColumnIndexOrThrow(WeatherContract.FORECAST_COLUMN_PREFIX + i + WeatherContract.FORECAST_WEATHER_SUFFIX)));
					}
				}
			} finally {
				resultCursor.close();
			}
		} else if (resultCursor != null) {
			resultCursor.close();
		}
		
		return result;
	}

}
