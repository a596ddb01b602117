/*
 * Keeps one face image with its face box, 25 face points and six head outline points, and saves
 * them as a PNG plus a binary .dat file in the ModelRepository model directory. Points come from
 * FacePointDetector output, from face-box geometry in detectDefaultPoints, or from plist rows via
 * parseModelInfo. getFacePoints derives the outline from the eye points once, guarded by
 * pointsReady, which load also sets. width and height bound clamping and size the fallback face
 * box; inAssets picks the path rules and the outline formula.
 */
package com.selverel.superstar.a;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;

import com.selverel.appsupport.AppKeys;
import com.selverel.appsupport.FaceBoxFinder;
import com.selverel.appsupport.FileUtils;
import com.selverel.appsupport.MessageUtils;
import com.selverel.facedetect.FacePointDetector;
import com.selverel.geometry.Box2D;
import com.selverel.geometry.Point2D;
import com.selverel.libs.plist.PlistParser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Node;

public class FaceModel 
{
    final String assetRoot = "asset://models/";
    public String fileName;
    
    public FacePoints facePoints;
    public Box2D faceBox;
    Bitmap bitmap;
    /**
     * -1 until setBitmap, saveBitmap, load or copyFrom supplies a size; getFacePoints skips
     * clamping while either is -1.
     */
    int width, height;
    /**
     * Chooses the relative path in getFilePath and the tighter outline formula, and makes
     * getDataPath throw.
     */
    boolean inAssets; 
    /**
     * Set once getFacePoints computes the outline or load reads it; afterwards the stored outline
     * is returned unchanged.
     */
    private boolean pointsReady;
    int variant;
    
    public FaceModel()
    {
    	fileName = "";
        facePoints = new FacePoints(); 
        faceBox = new Box2D();
        
        bitmap = null;
        width = -1;
        height = -1;
        inAssets = false;
        pointsReady = false;
        
    } 

    /**
     * Example: start 4, count 8 copies ints[4] through ints[11]; a range past the end throws.
     */
    private double[] toDoubles(int[] ints, int start, int count)
    {
        double[] doubles = new double[count];
        for(int i = 0; i < count; i++)
        {
            doubles[i] = ints[i+start];
        }
        return doubles;
    }
    
    /**
     * Needs a bitmap. Each eye is placed before its brow because setDefaultBrows reads the eye
     * points and throws on unset ones; the nose comes from the face box alone and the mouth is
     * zeroed.
     */
    public void detectDefaultPoints()
    {
        if(bitmap == null)
            throw new RuntimeException("Model bmp must be set before calling detectDefaultFacePoints");
        
        detectFaceBox(bitmap);
        
        RectF faceRect = new RectF();
        faceRect.set(faceBox.x, faceBox.y, faceBox.right(), faceBox.bottom());
        
        setDefaultEyes(faceRect, false);
        setDefaultBrows(false);
        setDefaultEyes(faceRect, true);
        setDefaultBrows(true);
        setDefaultNose(faceBox);
        
        facePoints.setMirrored(false);
        facePoints.clearMouth();

    }
    
    /**
     * The copy shares the bitmap object but owns its points and box; pointsReady starts false, so
     * its first getFacePoints recomputes the outline.
     */
    public FaceModel copy()
    {
        FaceModel copy = new FaceModel();
        
        copy.copyFrom(this);
        return copy;
    }
    
    public Bitmap getBitmap() {
        if (bitmap == null) {
            Log.w("Model", "Getting a null Bitmap");
        }

        return bitmap;
    }
    
    public int getHeight()
    {
        return height;
    }
    
    public int getWidth()
    {
        return width;
    }
    
    /**
     * The size of the set bitmap, else the stored size (-1 while unknown).
     */
    public int getBitmapWidth() {
        return bitmap != null ? bitmap.getWidth() : width;
    }
    
    public int getBitmapHeight() {
        return bitmap != null ? bitmap.getHeight() : height;
    }
    
    /**
     * The getFilePath result with the extension changed to dat; throws for asset models, so load
     * and saveData work only on stored ones.
     */
    public String getDataPath() {
        if (this.inAssets) 
        	throw new RuntimeException("no data files for public");
        return FileUtils.replaceExtension(getFilePath(), "dat");
    }
    /**
     * Asset models get a path under models/; others get an absolute path in the repository's model
     * directory.
     */
    public String getFilePath()
    {
        if (this.inAssets)
            return "models/" + this.fileName;
        File d = getStorageDir(); 
        return new File(d, this.fileName).getAbsolutePath();
    }
    
    /**
     * The first call rebuilds the outline and then replaces points 2, 4 and 0; every call returns
     * new Point2D copies, so callers cannot change the stored outline.
     */
    public Point2D[] getFacePoints()
    {
        if (pointsReady == false)
        {
            facePoints.extraPoints = computeHeadOutlinePoints();
            // Example: 1 (0,60), 3 (40,0), 5 (80,60) give 2 at (10,20), 4 at (70,20) and 0 at (40,
            // 0-(70-10)/2.5) = (40,-24), clamped to (40,0) when the size is known.
            facePoints.extraPoints[2].x = facePoints.extraPoints[1].x + ((facePoints.extraPoints[3].x - facePoints.extraPoints[1].x)/4.0);
            facePoints.extraPoints[2].y = facePoints.extraPoints[3].y + ((facePoints.extraPoints[1].y - facePoints.extraPoints[3].y)/3.0);

            facePoints.extraPoints[4].x = facePoints.extraPoints[5].x - ((facePoints.extraPoints[5].x - facePoints.extraPoints[3].x)/4.0);
            facePoints.extraPoints[4].y = facePoints.extraPoints[3].y + ((facePoints.extraPoints[5].y - facePoints.extraPoints[3].y)/3.0);

            facePoints.extraPoints[0].x = facePoints.extraPoints[3].x;
            facePoints.extraPoints[0].y = facePoints.extraPoints[3].y - ((facePoints.extraPoints[4].x - facePoints.extraPoints[2].x)/2.5);

            if (width != -1 && height != -1)
                facePoints.clampToBounds(width, height);

            
            Point2D[] result = new Point2D[facePoints.extraCount];
            facePoints.initPoints(result);
            for (int i=0; i < facePoints.extraCount; ++i)
            {
                result[i].set(facePoints.extraPoints[i].x, facePoints.extraPoints[i].y);
            }
            pointsReady = true;
            return result;

        }
        else
        {
            Point2D[] result = new Point2D[facePoints.extraCount];
            facePoints.initPoints(result);
            for (int i=0; i < facePoints.extraCount; ++i)
            {
                result[i].set(facePoints.extraPoints[i].x, facePoints.extraPoints[i].y);
            }
            return result;
        }
    }
    
    /**
     * Points 1 and 5 sit near the outer eye corners. Point 3 lies midway between them, its y reduced
     * by two thirds of their horizontal span. Points 0, 2 and 4 are left for getFacePoints to set.
     */
    public Point2D[] computeHeadOutlinePoints()
    {
        // Slots 0, 2 and 4 get zero points so the array has no nulls; getFacePoints sets them.
        Point2D[] result = new Point2D[6];
        result[0] = new Point2D();
        result[2] = new Point2D();
        result[4] = new Point2D();
        
        Point2D[] left = facePoints.getLeftEye();
        Point2D[] right = facePoints.getRightEye();
        double eyeWidth = ((left[2].x -left[0].x)+(right[2].x-right[0].x))/2.0;

        // Example: eye corners (10,50) and (90,50) with eyeWidth 20 give 1 at (10,52), 5 at (90,52)
        // and 3 at (50,-1.3).
        if (inAssets)
        {
            double leftMarginX = 0, leftMarginY = 0, rightMarginX = 0, rightMarginY = 0; 
            leftMarginX = left[0].x;
            leftMarginY = left[0].y + 0.1*eyeWidth;
            result[1] = new Point2D(new double[] {leftMarginX, leftMarginY});

            rightMarginX = right[2].x;
            rightMarginY = right[2].y + eyeWidth*0.1;
            result[5] = new Point2D(new double[] {rightMarginX, rightMarginY});
            result[3] = new Point2D(new double[] {(leftMarginX+rightMarginX)/2.0, ((rightMarginY+leftMarginY)/2.0) - (rightMarginX-leftMarginX)*(4.0/3.0)/2.0});          
        }
        else
        {
            // Other models push the margins out by half an eye width and down by a full one; the
            // corners in the example above give 1 at (0,70), 5 at (100,70) and 3 at (50,3.3).
            double leftMarginX = 0, leftMarginY = 0, rightMarginX = 0, rightMarginY = 0; 
            leftMarginX = left[0].x - eyeWidth/2.0;
            leftMarginY = left[0].y + eyeWidth;
            result[1] = new Point2D(new double[] {leftMarginX, leftMarginY});

            rightMarginX = right[2].x + eyeWidth/2.0;
            rightMarginY = right[2].y + eyeWidth;
            result[5] = new Point2D(new double[] {rightMarginX, rightMarginY});
            result[3] = new Point2D(new double[] {(leftMarginX+rightMarginX)/2.0, ((rightMarginY+leftMarginY)/2.0) - (rightMarginX-leftMarginX)*(4.0/3.0)/2.0});          
        }
        
        return result;
    }
    
   
    public boolean isInAssets()
    {
        return inAssets;
    }
    
    public int getVariant()
    {
        return variant;
    }
    
    public File getStorageDir() {
        return ModelRepository.getInstance().getModelDir();
    }
    
    /**
     * save uses this to choose between rewriting only the data file and writing both files.
     */
    public boolean hasSavedFile()
    {

        return this.fileName != null && this.fileName != "" && new File (getFilePath()).exists(); 
    }

    /**
     * Reads what saveData writes: FacePoints data, then width and height, whose absence is
     * tolerated; zero values keep the current size. Throws for asset models through getDataPath.
     */
    public void load() throws IOException 
    {
        String filename = getDataPath();
        FileInputStream fin = new FileInputStream(filename);
        DataInputStream dis = new DataInputStream(fin);

        if(facePoints == null)
            facePoints = new FacePoints(); 
        
        try {
            facePoints.readFrom(dis);
        } catch (IOException e) {
            dis.close();
            throw e;
        }
        pointsReady = true;
        
        try {
            int w = dis.readInt();
            int h = dis.readInt();
            if (w != 0 && h != 0) {
                width = w;
                height = h;
            }

        } catch (IOException e) {
            // width and height may be missing from the data file
            
        }
        
        dis.close();

    }
    
    /**
     * Builds one model per row of a plist array in the app's assets, each filled by parseInfo with
     * true as its inAssets argument.
     */
    public static FaceModel[] parseModelInfo(String infoPath) {
        InputStream in = null;
        
        try {
        	in = AppKeys.getContext().getAssets().open(infoPath);
        } catch (IOException e) {
        	throw new RuntimeException("could not open models/info.plist");
        }
        
        Node node = PlistParser.parse(in);
        
        if (node == null) {
            throw new RuntimeException("Failed to parse model info plist.");
        }

        IOUtils.closeQuietly(in);

        ArrayList lines = PlistParser.readArray(node);
        
        FaceModel[] models = new FaceModel[lines.size()];
        
        for (int i = 0; i < lines.size(); i++) {
            ArrayList line = (ArrayList) lines.get(i);
            models[i] = new FaceModel();
            models[i].parseInfo(line, true);
        }

        return models;
    }
    
    /**
     * Errors become toasts and are not rethrown; the FileNotFoundException handler must precede
     * the IOException one, its superclass.
     */
    public void save()
    {
        try
        {
            // With an existing file only the data is rewritten; the PNG stays as it was.
            if(hasSavedFile())
                saveData();
            else saveAsNew();

        }     
        catch(FileNotFoundException exc)
        {
            MessageUtils.showToast("Failed to save this image as private model.");
        }
        catch(IOException e)
        {
            MessageUtils.showToast("Could not save: " + e.getMessage());
        }
    }
    
    /**
     * Needs a non-null bitmap; PNG is lossless, so quality 0 is ignored. Storing the size here
     * lets saveData record the size of the image just written.
     */
    private void saveBitmap() throws IOException 
    {
        // open a file with the filename
        
        String path = this.getFilePath();

        FileOutputStream fos = new FileOutputStream(path);
        
        // write the png
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, fos);
        fos.close();
        
        width = bitmap.getWidth();
        height = bitmap.getHeight();
 
    }
    
    /**
     * setFileName clears inAssets so both paths resolve in the storage directory; the PNG goes
     * first so width and height are current for the data file.
     */
    private void saveAsNew() throws IOException
    {

        if (fileName == null || fileName == "")
        {
             setFileName(ModelRepository.getInstance().nextModelFile().getName() + ".png");
        }
        
        saveBitmap();
        saveData();
    }
    
    /**
     * Truncates the file and writes FacePoints data, then width and height, the order load reads;
     * finally closes the stream even when a write fails.
     */
    private void saveData() throws IOException
    {
        String datafileName = getDataPath();
        if(facePoints != null)
        {
            FileOutputStream fos = new FileOutputStream(datafileName, false);
            DataOutputStream dos = new DataOutputStream(fos);
            try {
                facePoints.writeTo(dos);

                dos.writeInt(width);
                dos.writeInt(height);
            } finally {
                dos.close();
            }

        }        
    }
    
    
    /**
     * Copies point and box values into this model's own objects but shares the bitmap; pointsReady
     * is left as it was.
     */
    public void copyFrom(FaceModel other)
    {
        fileName = other.fileName;
        facePoints.copyFrom(other.facePoints);
        faceBox.set(other.faceBox);
        bitmap = other.bitmap;
        width = other.width;
        height = other.height;
        inAssets = other.inAssets;
        variant = other.variant;
    }


    /**
     * bmp must be non-null; its size bounds later clamping and the fallback face box.
     */
    public void setBitmap(Bitmap bmp) 
    {
        bitmap = bmp;
        width = bitmap.getWidth();
        height = bitmap.getHeight();
    }

    
    /**
     * Places points 11-13 (right) or 8-10 (left) at smaller y than eye points 4-7 or 0-3, which
     * must already be set. Example: eye box width 40 and eye[0] (100,200) give brow[0] (96,180).
     */
    private void setDefaultBrows(boolean isRight) 
    {
        Point2D[] brow;              
        Point2D[] eye;              
        int startIndex;              
        if(isRight)
        {
            brow = facePoints.getRightBrow();              
            eye = facePoints.getRightEye();
            startIndex = 11;              
        }
        else
        {
            brow = facePoints.getLeftBrow();              
            eye = facePoints.getLeftEye();  
            startIndex = 8;              
        }
        
        // The test sums x and y of eye point 0, so an eye left at the origin counts as unset.
        if(eye[0].x + eye[0].y == 0)
        {
            throw new RuntimeException("Cannot find default brow points without valid eye points");
        }
        
        Box2D eyeBox = new Box2D(eye);
        
        brow[0].set(eye[0].x - eyeBox.width*0.1f, eye[0].y - eyeBox.width*0.1f*5);
        // The middle point rises by three quarters of the eye box height, e.g. 6 for a height of
        // 8.
        brow[1].set(eye[1].x, eye[1].y - eyeBox.height*0.15f*5);
        brow[2].set(eye[2].x + eyeBox.width*0.1f, eye[2].y - eyeBox.width*0.1f*5);
        
        // brow holds copies from the getter, so the results take effect only when written back
        // here.
        facePoints.setPoints(brow, startIndex, brow.length);
        
    }


    /**
     * Example: rect (0,0,200,200), left eye: level 80, 0 at (20,80), 2 at (75,80), offset
     * 0.3*(20-75) = -16.5, so 1 at (47.5,63.5) and 3 at (47.5,96.5).
     */
    private void setDefaultEyes(RectF rect, boolean rightEye) 
    {
        
        Point2D[] eye;
        int startIndex;
        if(rightEye)
        {
            startIndex = 4;
            eye = facePoints.getRightEye();
        }
        else
        {
            startIndex = 0;
            eye = facePoints.getLeftEye();
        }

        // y coordinate 40% down the rect
        float eyeLevel = rect.top + (rect.height() * 4/10);
        
        if(rightEye)
        {
            eye[0].set(rect.centerX() + rect.width()/8, eyeLevel);
            eye[2].set(rect.right - rect.width()/10, eyeLevel);
        }
        else
        {
            eye[0].set(rect.left + rect.width()/10, eyeLevel);
            eye[2].set(rect.centerX() - rect.width()/8, eyeLevel);
        }
        
        eye[1].set(eye[0]);
        eye[1].add(eye[2]);
        eye[1].scale(0.5);

        eye[3].set(eye[1]);
        
        double eyeOffset = 0.3 * (eye[0].x - eye[2].x);
        eye[1].offset(0, eyeOffset);
        eye[3].offset(0, -eyeOffset);
        
        facePoints.setPoints(eye, startIndex, eye.length);
        
    }

    /**
     * A null result or an OutOfMemoryError falls back to a centred box a third of the stored size:
     * 300x600 gives 100x200 at (100,200).
     */
    private void detectFaceBox(Bitmap bmp)
    {
        Box2D fbox = null;
        try
        {
            fbox = FaceBoxFinder.findFaceBox(bmp);
        }
        catch (OutOfMemoryError e)
        {
            // out of mem
        }
        
        if(fbox == null)
        {
            fbox = new Box2D();
            fbox.width = width/3;
            fbox.height = height/3;
            fbox.x = (width - fbox.width)/2f;
            fbox.y = (height - fbox.height)/2f;
        }
        
        faceBox.set(fbox);
    }

    /**
     * Uses fixed offsets of 20 and 5 whatever the box size. After the reordering below, box
     * (0,0,90,160) gives points 14-20 as (25,132), (25,122), (45,127), (65,122), (65,132),
     * (65,142), (25,142).
     */
    private void setDefaultNose(Box2D fbox) 
    {
        Point2D[] nose =  facePoints.getNose();
        nose[0].x = fbox.width/2 + fbox.x - fbox.width*2/9f;
        nose[2].x = fbox.width/2 + fbox.x;
        nose[4].x = fbox.width/2 + fbox.x + fbox.width*2/9f;

        nose[5].x = nose[2].x;
        
        nose[0].y = fbox.height*0.825f + fbox.y;
        nose[4].y = nose[0].y;
        nose[2].y = nose[0].y - fbox.height/16f;
        nose[5].y = nose[0].y + fbox.height/16f;

        nose[1].set(nose[2]);
        nose[3].set(nose[2]);
        
        nose[1].x -=20;
        nose[3].x += 20;
        nose[2].y += 5;


        // Each step reads a value before a later step overwrites it, so this order matters.
        nose[2].x = nose[3].x;
        nose[2].y = nose[3].y;

        nose[3].x = nose[4].x;
        nose[3].y = nose[4].y;

        nose[4].x = nose[2].x;
        nose[4].y = nose[5].y;
        
        nose[5].x = nose[1].x;
        nose[6].set(nose[5]);
        
        nose[5].set(nose[4]);
        nose[4].set(nose[3]);

        nose[3].set(nose[2]);
        nose[2].set((nose[1].x + nose[3].x)/2,(nose[1].y + nose[3].y)/2 + 5);

        facePoints.setPoints(nose, 14, nose.length);
    }
    
    public void setInAssets(boolean inAssets) {
        this.inAssets = inAssets;
    }

    public void setVariant(int variant) {
        this.variant = variant;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
        this.inAssets = false;
    }

    void parseInfo(ArrayList line, boolean inAssets) {
        // index 0 is the file name.
        // 1-25 are the facepoints.
        // 26 mirrored flag.
        // 27 Rect of the face.

        String fileNameFromInfo = (String) line.get(0);
        this.fileName = assetRoot + fileNameFromInfo;
        String [] facePointsStrings = new String[25];
        // A row needs at least 28 entries, or get throws.
        for (int i = 0; i < 25; ++i) {
            facePointsStrings[i] = (String) line.get(i+1);
        }

        facePoints.loadFromStrings(facePointsStrings);
        boolean mirrored = (Boolean) line.get(26);
        
        // The inAssets argument only forces mirrored false; it does not set the inAssets field.
        if (inAssets)
            mirrored = false;
        
        facePoints.setMirrored(mirrored);
        
        // Four comma-separated floats: x, y, width, height.
        String [] faceRectStrings = ((String) line.get(27)).split(",");
        faceBox.x = Float.parseFloat(faceRectStrings[0]);
        faceBox.y = Float.parseFloat(faceRectStrings[1]);
        faceBox.width = Float.parseFloat(faceRectStrings[2]);
        faceBox.height = Float.parseFloat(faceRectStrings[3]);
    }
    
    /**
     * Returns false for fewer than 32 values or an interrupted thread, keeping points already
     * written. Values from index 4 fill left eye 4-11, right eye 12-19, nose 20-31 and, with 40 or
     * more, mouth 32-39.
     */
    public boolean detectFacePoints(Bitmap bmp) 
    {
        int [] points = FacePointDetector.getInstance().detectPoints(bmp);
        
        if(points == null)
            return false;
        
        if(points.length < 32)
            return false;
        
        if(Thread.currentThread().isInterrupted())
            return false;
        
        //convert the int array to a double array
        
        Point2D[] leftEye = Point2D.fromArray(toDoubles(points, 4,8)); 
        facePoints.setPoints(leftEye, 0, 4);
        
        if(Thread.currentThread().isInterrupted())
            return false;
        
        Point2D[] rightEye = Point2D.fromArray(toDoubles(points, 12,8)); 
        facePoints.setPoints(rightEye, 4, 4);
        
        if(Thread.currentThread().isInterrupted())
            return false;
        
        setDefaultBrows(false);
        setDefaultBrows(true);

        if(Thread.currentThread().isInterrupted())
            return false;
        
        
        
        Point2D[] nose = Point2D.fromArray(toDoubles(points, 20, 12));
        Box2D box = new Box2D(nose);
        // An eighth of the width of the Box2D made from the six nose points.
        float len = box.width/8;
        facePoints.setPoints(nose, 14, 6);
        
        // split the last detected nose point into two points spread apart horizontally
        nose = facePoints.getNose();
        // Example: len 5 and point 19 at (100,150) leave 19 at (105,150) and 20 at (95,150).
        nose[nose.length-1].set(nose[nose.length-2]);
        nose[nose.length-1].x -= len;
        nose[nose.length-2].x += len;
                
        facePoints.setPoints(nose, 14, 7);
        
        if(Thread.currentThread().isInterrupted())
            return false;
        
        
        // Clamps to the stored size, so setBitmap with the same image should come first.
        facePoints.clampToBounds(this.width, this.height);

        if(Thread.currentThread().isInterrupted())
            return false;
        
        
        if(points.length >= 40)
        {
	        //mouth
	        Point2D[] mouthPoints = Point2D.fromArray(toDoubles(points, 32,8)); 
	        facePoints.setPoints(mouthPoints, 21, 4);
	        // the mirror check below uses the mouth points when they were detected
	        nose = mouthPoints;
        }
        
        if(Thread.currentThread().isInterrupted())
            return false;
        
        //set mirror status
        if(FacePoints.averageDistance(nose, 0, nose.length) > 2.0)
        {
            facePoints.setMirrored(true);
        }
        else
        {
            facePoints.setMirrored(false);
        }

        return true;
        
    }
    
}
