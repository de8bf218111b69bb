/*
 * Mutable record of one day's forecast (date, high, low, weather code), of which WeatherContract
 * creates FORECAST_COUNT at construction.
 */
package com.prinedex.regina.clock;

public class DailyForecast {
	private WeatherContract owner;
	/**
	 * Null until set, and findForecastByDate matches such entries to a null query date.
	 */
	private Long date;
	private int high;
	private int low;
	private int weatherCode;
	
	public DailyForecast(WeatherContract owner) {
		this.owner = owner;
		high = 0;
		low = 0;
		weatherCode = 0;
	}
	
	public int getHigh() {
		return high;
	}
	public int getLow() {
		return low;
	}
	public int getWeatherCode() {
		return weatherCode;
	}
	public Long getDate() {
		return date;
	}
	public void setHigh(int high) {
		this.high = high;
	}
	public void setLow(int low) {
		this.low = low;
	}
	public void setWeatherCode(int weatherCode) {
		this.weatherCode = weatherCode;
	}
	public void setDate(Long date) {
		this.date = date;
	}
}
