/*
 * Stores a face as 25 main points and six extra points, hands out copies of each feature's points,
 * and writes values back by index through setPoint and setPoints. It also clamps points into an
 * image, computes centroids and average spreads, and reads and writes a fixed binary layout with
 * the mirrored flag between the two point sets.
 */
package com.selverel.superstar.a;

import com.selverel.geometry.Point2D;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Holds 25 face points and 6 extra points. The getters read the 25 as eyes 0-3 and 4-7, brows 8-10
 * and 11-13, nose 14-20 and mouth 21-24.
 */
public class FacePoints
{
    /**
     * Only stored, copied and serialized here; callers set and read it.
     */
    boolean mirrored = false;
    /**
     * Declared before points so the array initializer sees 25; in the other order the array would
     * have length 0.
     */
    int pointCount = 25;
    Point2D[] points = new Point2D[pointCount];
    int extraCount;
    Point2D[] extraPoints;

    public FacePoints() 
    {
        initPoints(points);
        
        extraCount = 6;
        extraPoints = new Point2D[extraCount];
        initPoints(extraPoints);
    }

    /**
     * Puts a new Point2D in every slot, replacing whatever was there.
     */
    void initPoints(Point2D [] points) 
    {
    	for (int i = 0; i < points.length; i++)
    		points[i] = new Point2D();
    }
    
    /**
     * Mean distance of the range from its centroid; e.g. (0,0) and (6,0) give centroid (3,0) and
     * 3. count must be positive.
     */
    public static double averageDistance(Point2D[] points, int start, int count)
    {
        Point2D center = centroid(points, start, count);

        double distance = 0;
        int end = start + count;
        for(int i = start; i < end; i++)
        {
            distance += center.distanceTo(points[i]);
        }

        return distance / count;
    }

    public static Point2D centroid(Point2D[] points, int start, int count)
    {
        Point2D c = new Point2D();
        int end = start + count;
        for(int i = start; i < end; i++)
        {
            c.add(points[i]);
        }
        c.divide(count);

        return c;
    }
    
    /**
     * Pulls each coordinate of both point sets into 0..maxX and 0..maxY; with 640x480, (-5,700)
     * becomes (0,480).
     */
    public void clampToBounds(int maxX, int maxY) {
        for (Point2D p : points) {
            if (p.x < 0) p.x = 0;
            if (p.y < 0) p.y = 0;
            if (p.x > maxX) p.x = maxX;
            if (p.y > maxY) p.y = maxY;
        }
        for (Point2D p : extraPoints) {
            if (p.x < 0) p.x = 0;
            if (p.y < 0) p.y = 0;
            if (p.x > maxX) p.x = maxX;
            if (p.y > maxY) p.y = maxY;
        }
        
    }
    
    public Point2D[] copyPoints()
    {
        Point2D[] copy = new Point2D[pointCount];
        initPoints(copy);
        for(int i = 0; i < pointCount; i++)
        {
            copy[i].set(points[i].x, points[i].y);
        }

        return copy;
    }

    /**
     * Like the other feature getters, returns fresh copies, so edits reach the stored points only
     * through setPoints.
     */
    public Point2D[] getLeftEye() {
        Point2D[] out = new Point2D[4];
        initPoints(out);
        for(int i = 0; i < out.length; i++)
        {
            out[i].set(points[i + 0]);
        }
        return out;
    }

    public Point2D[] getRightEye() {
        Point2D[] out = new Point2D[4];
        initPoints(out);
        for(int i = 0; i < out.length; i++)
        {
            out[i].set(points[i + 4]);
        }
        return out;
    }

    public Point2D[] getLeftBrow() {
        Point2D[] out = new Point2D[3];
        initPoints(out);
        for(int i = 0; i < out.length; i++)
        {
            out[i].set(points[i + 8]);
        }
        return out;
    }

    public Point2D[] getRightBrow() {
        Point2D[] out = new Point2D[3];
        initPoints(out);
        for(int i = 0; i < out.length; i++)
        {
            out[i].set(points[i + 11]);
        }
        return out;
    }

    public Point2D[] getNose() {
        Point2D[] out = new Point2D[7];
        initPoints(out);
        for(int i = 0; i < out.length; i++)
        {
            out[i].set(points[i + 14]);
        }
        return out;
    }

    public Point2D[] getMouth() {
        Point2D[] out = new Point2D[4];
        initPoints(out);
        for(int i = 0; i < out.length; i++)
        {
            out[i].set(points[i + 21]);
        }
        return out;
    }

    /**
     * Returns the live array, unlike the feature getters, so changes through it alter the stored
     * points.
     */
    public Point2D[] getPoints() {
        return points;
    }

    /**
     * Mouth points 21-24 run left, top, right, bottom; open when the top-bottom gap exceeds a
     * quarter of the mouth width. Unset (all zero) points give false.
     */
    public boolean isMouthOpen() {
        return points[22].distanceTo(points[24]) > points[21].distanceTo(points[23]) / 4;
    }

    public boolean isMirrored() {
        return this.mirrored;
    }

    /**
     * Must match writeTo: 25 pairs of doubles, a boolean, then 6 pairs, 497 bytes in all. A failed
     * read leaves the points before it already overwritten.
     */
    public void readFrom(DataInputStream input) throws IOException
    {
        //read the points
        for(int i = 0; i < points.length; i++)
        {
            points[i].x = input.readDouble();
            points[i].y = input.readDouble();
        }

        //read the mirrored state
        mirrored = input.readBoolean();
        
        for (int i=0; i < extraPoints.length; ++i) {
            extraPoints[i].x = input.readDouble();
            extraPoints[i].y = input.readDouble();
        }
    }

    public void writeTo(DataOutputStream output) throws IOException
    {
        //write the points
        for(int i = 0; i < points.length; i++)
        {
            output.writeDouble(points[i].x);
            output.writeDouble(points[i].y);
        }

        //write the mirrored state
        output.writeBoolean(mirrored);
        
        for (int i = 0; i < extraPoints.length; ++i) {
            output.writeDouble(extraPoints[i].x); 
            output.writeDouble(extraPoints[i].y);
        }
    }
    
    /**
     * Copies values rather than arrays, so the two objects stay independent.
     */
    public void copyFrom(FacePoints other)
    {
        for(int i = 0; i < pointCount; ++i)
            points[i].set(other.points[i]);
        
        mirrored = other.mirrored;
        
        for(int i = 0; i < extraCount; ++i)
            extraPoints[i].set(other.extraPoints[i]);

    }

    /**
     * Needs exactly 25 strings, each given to Point2D.parse.
     */
    public void loadFromStrings(String[] data)
    {
        if(data.length != pointCount)
            throw new RuntimeException("SuperStar FacePoints object expects 25 face points but only received " + data.length);

        for(int i = 0; i < pointCount; i++)
        {
            points[i].parse(data[i]);
        }

    }

    /**
     * Copies the values of p; which must be 0-24.
     */
    public void setPoint(Point2D p, int which) {
        points[which].set(p);
    }
    
    public void setExtraPoint(Point2D p, int which) {
        extraPoints[which].set(p);
    }
    
    /**
     * Copies p[0..count-1] into slots start onward; start 14 with count 7 fills the nose 14-20,
     * and a range past 24 throws.
     */
    public void setPoints(Point2D[] p, int start, int count) {
        for (int i=0 ; i<  count; ++i) {
            setPoint(p[i], start + i);
        }
    }
    

	public void setMirrored(boolean mirrored) 
    {
        this.mirrored = mirrored;
    }

	/**
	 * Zeroes points 21-24; with all four at the origin isMouthOpen reports false.
	 */
	public void clearMouth() 
	{
		Point2D[] out = getMouth();
		for(int i = 0; i < out.length; i++)
        {
			points[i + 21].set(0, 0);
        }   
	}

    
}
