/*
 * Plain value holder for one weather row, made up of a week label, a weather text, a temperature,
 * a wind text and two integer image values. It has no parsing or validation, and all fields are
 * set through constructors or setters.
 */
package com.drabetro.model;

public class WeatherItem
{
    private String mweek;
    private String mweather;
    private String temp;
    private String wind;
    /**
     * image1 and image2 are plain ints with no range check; the three-argument constructor leaves
     * both at 0.
     */
    private int image1;
    private int image2;

    /**
     * Short form: wind stays null and both image values stay 0, so readers must handle those
     * defaults.
     */
    public WeatherItem(String mweek, String mweather, String temp)
    {
        setMweather(mweather);
        setMweek(mweek);
        setTemp(temp);
    }

    /**
     * Full form that sets all six fields, with no checks on the given values.
     */
    public WeatherItem(String mweek, String mweather, String temp, int image1, int image2, String wind)
    {
        setMweather(mweather);
        setMweek(mweek);
        setTemp(temp);
        setImage1(image1);
        setImage2(image2);
        setWind(wind);
    }

    public String getMweek()
    {
        return mweek;
    }

    public void setMweek(String mweek)
    {
        this.mweek = mweek;
    }

    public String getMweather()
    {
        return mweather;
    }

    public void setMweather(String mweather)
    {
        this.mweather = mweather;
    }

    public String getTemp()
    {
        return temp;
    }

    public void setTemp(String temp)
    {
        this.temp = temp;
    }

    public int getImage1()
    {
        return image1;
    }

    public void setImage1(int image1)
    {
        this.image1 = image1;
    }

    public int getImage2()
    {
        return image2;
    }

    public void setImage2(int image2)
    {
        this.image2 = image2;
    }

    public String getWind()
    {
        return wind;
    }

    public void setWind(String wind)
    {
        this.wind = wind;
    }


}
