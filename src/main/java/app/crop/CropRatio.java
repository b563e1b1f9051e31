/*
 * Named crop modes: Free, Origin and a set of fixed-ratio constants.
 */
package app.crop;

public enum CropRatio {

	Free,
	Origin,

	Ratio11,
	Ratio12,

	Ratio21,
	Ratio23,

	Ratio32,
	Ratio34,

	Ratio43,
	Ratio916,

	Ratio169,

}
