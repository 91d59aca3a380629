package com.ralbetec.gamesdk.v4.model;

import java.io.Serializable;

/**
 * This class represents where to save address:
 * <code><pre>
 * CLASS Address
 *   - name:String
 *   - latitude:double
 *   - longitude:double
 * </pre></code>
 */
public final class Address implements Serializable {
	private static final long serialVersionUID = -3880899548606013524L;
	
	private String street;
	/**
	 * Defaults to an empty string rather than null, unlike the other text fields.
	 */
	public String countryName = "";
	/**
	 * Defaults to "VN" until the public field is reassigned; there is no setter for it.
	 */
	public String countryCode = "VN";
	private String province;
	private String city;
	private String district;
	private String ward;
	private String postalCode;
	private String name;
	/**
	 * Latitude and longitude default to 0.0 when never set, so an unset coordinate reads the same
	 * as a real 0.0.
	 */
	private double latitude;
	private double longitude;

	
	public final String getCity() {
        return city;
    }

    public final void setCity(String city) {
        this.city = city;
    }

	public final String getStreet() {
        return street;
    }

    public final void setStreet(String street) {
        this.street = street;
    }
    
	/**
	 * Get name address
	 * @return string
	 */
	public final String getName() {
		return name;
	}
	
	/**
	 * Set name address
	 * 
	 * @param name
	 */
	private void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Get latitude for this address information
	 * @return double
	 */
	public final double getLatitude() {
		return latitude;
	}
	
	/**
	 * Set latitude GPS coordinates (optional)
	 * @param latitude
	 */
	public final void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	
	/**
	 * Get longitude GPS coordinates
	 * @return
	 */
	public final double getLongitude() {
		return longitude;
	}
	
	/**
	 * Set longitude GPS coordinates (optional)
	 * @param longitude
	 */
	public final void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	/**
	 * Get the postal code
	 * @return
	 */
	public final String getPostalCode() {
		return postalCode;
	}
	
	/**
	 * Set postal code of this address(optional)
	 * @param postalCode
	 */
	private void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}
	
	/**
	 * get district for this address
	 * @return
	 */
	public final String getDistrict() {
		return district;
	}
	
	/**
	 * Set district for this address(optional)
	 * @param district
	 */
	public final void setDistrict(String district) {
		this.district = district;
	}
	
	/**
	 * Get ward information for this address
	 * @return
	 */
	public final String getWard() {
		return ward;
	}
	
	/**
	 * Set ward information (optional)
	 * @param ward
	 */
	public final void setWard(String ward) {
		this.ward = ward;
	}
	
	/**
	 * Get province information for this address
	 * @return
	 */
	public final String getProvince() {
		return province;
	}
	
	/**
	 * Set province information (optional)
	 * @param province
	 */
	public final void setProvince(String province) {
		this.province = province;
	}
	
	public Address() {
		super();
	}

    @SuppressWarnings("unused")
	private Address(String name, int latitude, int longitude) {
		super();
		this.name = name;
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
