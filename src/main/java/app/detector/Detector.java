package app.detector;

import java.util.Map;

import app.detector.aux;
import app.detector.com1;
import app.detector.com2;
import app.detector.con;

import t9.com4;
import t9.com9;
import t9.lpt1;

import w9.com6;

public class Detector {
	
	public final w9.aux image;
	public lpt1 resultPointCallback;
	
	public Detector(w9.aux image) {
		this.image = image;
	}
	
	/**
	 * <p>Locates the finder patterns in the image and samples the code they enclose.</p>
	 */
	
	public final w9.com2 detect(Map<t9.com1,?> hints) throws com4, t9.com2 {

		resultPointCallback = hints == null ? null : (lpt1) hints.get(t9.com1.NEED_RESULT_POINT_CALLBACK);

		com1 finder =
		    new com1(image, resultPointCallback);
		com2 info = finder.e(hints);

		return processFinderPatternInfo(info);
	}
	
	public final w9.com2 processFinderPatternInfo(com2 info)
	    throws com4, t9.com2 {

		com9 topLeft = info.b();
		com9 topRight = info.c();
		com9 bottomLeft = info.a();

		float moduleSize = calculateModuleSize(topLeft, topRight, bottomLeft);
		if (moduleSize < 1.0f) {
			throw com4.a();
		}
		int dimension = computeDimension(topLeft, topRight, bottomLeft, moduleSize);

		aa.com6 provisionalVersion = aa.com6.g(dimension);
		int modulesBetweenFPCenters = provisionalVersion.e() - 7;
		
		aux alignmentPattern = null;
		// Only look for an alignment pattern if the version has one
		if (provisionalVersion.d().length > 0) {

			// Guess where a "bottom right" finder pattern would have been
			float bottomRightX = topRight.c() - topLeft.c() + bottomLeft.c();
			float bottomRightY = topRight.d() - topLeft.d() + bottomLeft.d();

			// Estimate that alignment pattern is closer by 3 modules
			// from "bottom right" to known top left location
			float correctionToTopLeft = 1.0f - 3.0f / (float) modulesBetweenFPCenters;
			int estAlignmentX = (int) (topLeft.c() + correctionToTopLeft * (bottomRightX - topLeft.c()));
			int estAlignmentY = (int) (topLeft.d() + correctionToTopLeft * (bottomRightY - topLeft.d()));

			// Kind of arbitrary -- expand search radius before giving up
			for (int i = 4; i <= 16; i <<= 1) {
			  try {
				alignmentPattern =
                    findAlignmentInRegion(moduleSize,estAlignmentX,estAlignmentY,i);
				break;
			  } catch (com4 re) {
				// try next round
			  }
			}
			// If we didn't find alignment pattern... well try anyway without it
		}

		com6 transform =
        createTransform(topLeft, topRight, bottomLeft, alignmentPattern, dimension);

		w9.aux bits = sampleGrid(image, transform, dimension);

		com9[] points;
		if (alignmentPattern == null) {
		  points = new com9[] { bottomLeft, topLeft, topRight };
		} else {
		  points = new com9[] { bottomLeft, topLeft, topRight, alignmentPattern };
		}
		return new w9.com2(bits, points);
	}

	public static com6 createTransform(com9 topLeft,
                                               com9 topRight,
                                               com9 bottomLeft,
                                               com9 alignmentPattern,
                                               int dimension) {
		float dimMinusThree = (float) dimension - 3.5f;
		float bottomRightX;
		float bottomRightY;
		float sourceBottomRightX;
		float sourceBottomRightY;
		if (alignmentPattern != null) {
			bottomRightX = alignmentPattern.c();
			bottomRightY = alignmentPattern.d();
			sourceBottomRightX = sourceBottomRightY = dimMinusThree - 3.0f;
		} else {
			// Don't have an alignment pattern, just make up the bottom-right point
			bottomRightX = (topRight.c() - topLeft.c()) + bottomLeft.c();
			bottomRightY = (topRight.d() - topLeft.d()) + bottomLeft.d();
			sourceBottomRightX = sourceBottomRightY = dimMinusThree;
		}

		return com6.b(
				3.5f,
				3.5f,
				dimMinusThree,
				3.5f,
				sourceBottomRightX,
				sourceBottomRightY,
				3.5f,
				dimMinusThree,
				topLeft.c(),
				topLeft.d(),
				topRight.c(),
				topRight.d(),
				bottomRightX,
				bottomRightY,
				bottomLeft.c(),
				bottomLeft.d());
	}

	public static w9.aux sampleGrid(w9.aux image,
                                       com6 transform,
                                       int dimension) throws com4 {

		w9.com4 sampler = w9.com4.b();
		return sampler.c(image, dimension, dimension, transform);
	}

	/**
	 * <p>Computes an average estimated module size based on estimated derived from the positions
	 * of the three finder patterns.</p>
	 *
	 * @param topLeft detected top-left finder pattern center
	 * @param topRight detected top-right finder pattern center
	 * @param bottomLeft detected bottom-left finder pattern center
	 * @return estimated module size
	 */
	public final float calculateModuleSize(com9 topLeft,
	                                             com9 topRight,
	                                             com9 bottomLeft) {
	  // Take the average
	  return (estimateModuleSize(topLeft, topRight) + estimateModuleSize(topLeft, bottomLeft)) / 2.0f;
	}

	/**
	 * <p>Estimates module size based on two finder patterns -- it uses
	 * {@link #sizeOfBlackWhiteBlackRunBothWays(int, int, int, int)} to figure the
	 * width of each, measuring along the axis between their centers.</p>
	 */
	
	public final float estimateModuleSize(com9 pattern1, com9 pattern2) {

	    float moduleSizeEst1 = sizeOfBlackWhiteBlackRunBothWays((int) pattern1.c(),
	                                             (int) pattern1.d(),
	                                             (int) pattern2.c(),
	                                             (int) pattern2.d());
	    float moduleSizeEst2 = sizeOfBlackWhiteBlackRunBothWays((int) pattern2.c(),
	                                               (int) pattern2.d(),
	                                               (int) pattern1.c(),
	                                               (int) pattern1.d());
	    if (Float.isNaN(moduleSizeEst1)) {
	      return moduleSizeEst2 / 7.0f;
	    }
	    if (Float.isNaN(moduleSizeEst2)) {
	      return moduleSizeEst1 / 7.0f;
	    }
	    // Take the average
	    return (moduleSizeEst1 + moduleSizeEst2) / 14.0f;
	}

	/**
	 * See {@link #sizeOfBlackWhiteBlackRun(int, int, int, int)}; computes the total width of
	 * a finder pattern by looking for a black-white-black run from the center in the direction
	 * of another point (another finder pattern center), and in the opposite direction too.</p>
	 */
	
	public final float sizeOfBlackWhiteBlackRunBothWays(int fromX,int fromY,int toX,int toY) {

	    float result = sizeOfBlackWhiteBlackRun(fromX, fromY, toX, toY);

	    // Now count other way -- don't run off image though of course
	    float scale = 1.0f;
	    int otherToX = fromX - (toX - fromX);
	    if (otherToX < 0) {
	      scale = (float) fromX / (float) (fromX - otherToX);
	      otherToX = 0;
	    } else if (otherToX >= image.g()) {
	      scale = (float) (image.g() - 1 - fromX) / (float) (otherToX - fromX);
	      otherToX = image.g() - 1;
	    }
	    int otherToY = (int) (fromY - (toY - fromY) * scale);

	    scale = 1.0f;
	    if (otherToY < 0) {
	      scale = (float) fromY / (float) (fromY - otherToY);
	      otherToY = 0;
	    } else if (otherToY >= image.e()) {
	      scale = (float) (image.e() - 1 - fromY) / (float) (otherToY - fromY);
	      otherToY = image.e() - 1;
	    }
	    otherToX = (int) (fromX + (otherToX - fromX) * scale);

	    result += sizeOfBlackWhiteBlackRun(fromX, fromY, otherToX, otherToY);
	    return result - 1.0f; // -1 because we counted the middle pixel twice
	}

  /**
	   * <p>This method traces a line from a point in the image, in the direction towards another point.
	   * It begins in a black region, and keeps going until it finds white, then black, then white again.
	   * It reports the distance from the start to this point.</p>
	   *
	   * <p>This is used when figuring out how wide a finder pattern is, when the finder pattern
	   * may be skewed or rotated.</p>
	   */
	
	public final float sizeOfBlackWhiteBlackRun(int fromX,int fromY,int toX,int toY) {
	    // Mild variant of Bresenham's algorithm
	    boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);
	    if (steep) {
	        int temp = fromX;
	        fromX = fromY;
	        fromY = temp;
	        temp = toX;
	        toX = toY;
	        toY = temp;
	    }

	    int dx = Math.abs(toX - fromX);
	    int dy = Math.abs(toY - fromY);
	    int error = -dx / 2;
	    int xstep = fromX < toX ? 1 : -1;
	    int ystep = fromY < toY ? 1 : -1;

	    // In black pixels, looking for white, first or second time.
	    int state = 0;
	    // Loop up until x == toX, but not beyond
	    int xLimit = toX + xstep;
	    for (int x = fromX, y = fromY; x != xLimit; x += xstep) {
	      int realX = steep ? y : x;
	      int realY = steep ? x : y;

	      // Does current pixel mean we have moved white to black or vice versa?
	      // Scanning black in state 0,2 and white in state 1, so if we find the wrong
	      // color, advance to next state or end if we are in state 2 already
	      if (state == 1 == image.c(realX, realY)) {
	        if (state == 2) {
	          return x9.aux.b(x, y, fromX, fromY);
	        }
	        state++;
	      }

	      error += dy;
	      if (error > 0) {
	        if (y == toY) {
	          break;
	        }
	        y += ystep;
	        error -= dx;
	      }
	    }
	    // Found black-white-black; give the benefit of the doubt that the next pixel outside the image
	    // is "white" so this last point at (toX+xStep,toY) is the right ending. This is really a
	    // small approximation; (toX+xStep,toY+yStep) might be really correct. Ignore this.
	    if (state == 2) {
	      return x9.aux.b(toX + xstep, toY, fromX, fromY);
	    }
	    // else we didn't find even black-white-black; no estimate is really possible
	    return Float.NaN;
	}
	
	/**
	   * <p>Computes the dimension (number of modules on a side) of the QR Code based on the position
	   * of the finder patterns and estimated module size.</p>
	   */
	
	public static int computeDimension(com9 topLeft,com9 topRight, com9 bottomLeft,float moduleSize) throws com4 {
	    int tltrCentersDimension =
	        x9.aux.c(com9.b(topLeft, topRight) / moduleSize);
	    int tlblCentersDimension =
	        x9.aux.c(com9.b(topLeft, bottomLeft) / moduleSize);
	    int dimension = ((tltrCentersDimension + tlblCentersDimension) / 2) + 7;
	    switch (dimension & 0x03) { // mod 4
	      case 0:
	        dimension++;
	        break;
	        // 1? do nothing
	      case 2:
	        dimension--;
	        break;
	      case 3:
	        throw com4.a();
	    }
	    return dimension;
	}

	/**
	   * <p>Attempts to locate an alignment pattern in a limited region of the image, which is
	   * guessed to contain it. This method uses {@link aux}.</p>
	   *
	   * @param overallEstModuleSize estimated module size so far
	   * @param estAlignmentX x coordinate of center of area probably containing alignment pattern
	   * @param estAlignmentY y coordinate of above
	   * @param allowanceFactor multiple of the module size to search in all directions from the center
	   * @return {@link aux} found in the region
	   * @throws com4 if the region is too small or the search fails
	   */
	
	public final aux findAlignmentInRegion(float  overallEstModuleSize,int estAlignmentX,int estAlignmentY,float allowanceFactor)throws com4 {
	    // Look for an alignment pattern (3 modules in size) around where it
	    // should be
	    int allowance = (int) (allowanceFactor * overallEstModuleSize);
	    int alignmentAreaLeftX = Math.max(0, estAlignmentX - allowance);
	    int alignmentAreaRightX = Math.min(image.g() - 1, estAlignmentX + allowance);
	    if (alignmentAreaRightX - alignmentAreaLeftX < overallEstModuleSize * 3.0f) {
	      throw com4.a();
	    }

	    int alignmentAreaTopY = Math.max(0, estAlignmentY - allowance);
	    int alignmentAreaBottomY = Math.min(image.e() - 1, estAlignmentY + allowance);
	    if (alignmentAreaBottomY - alignmentAreaTopY < overallEstModuleSize * 3.0f) {
	      throw com4.a();
	    }

	    con alignmentFinder =
	        new con(image,
                alignmentAreaLeftX,
                alignmentAreaTopY,
                alignmentAreaRightX - alignmentAreaLeftX,
                alignmentAreaBottomY - alignmentAreaTopY,
                overallEstModuleSize,
                resultPointCallback);
	    return alignmentFinder.c();
	}

}
