/*
 * Mutable record of the current temperature, weather code and date for one WeatherContract, filled
 * through setters.
 */
package com.prinedex.regina.clock;

public class CurrentWeather {
	private WeatherContract owner;
	private int temperature;
	/**
	 * Boxed Long, so the date stays null until set, while temperature and code start at 0.
	 */
	private Long date;
	private int weatherCode;
	
	public CurrentWeather(WeatherContract owner) {
		this.owner = owner;
		temperature = 0;
		weatherCode = 0;
	}
	
	public int getTemperature() {
		return temperature;
	}
	public int getWeatherCode() {
		return weatherCode;
	}
	public Long getDate() {
		return date;
	}
	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}
	public void setWeatherCode(int weatherCode) {
		this.weatherCode = weatherCode;
	}
	public void setDate(Long date) {
		this.date = date;
	}
}
