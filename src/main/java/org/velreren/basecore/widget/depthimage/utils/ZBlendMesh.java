/*
 * Builds a regular grid of vertices over a bitmap, gives each vertex a depth from the green
 * channel of a depth bitmap, and turns the grid into the vertex, texture-coordinate and
 * triangle-strip index data handed to a DepthImage. The arrays originX and originY start as bitmap
 * pixel positions, and setScaleFator rewrites them in place into screen-centered coordinates with
 * y pointing up. Call order therefore matters: mapTexture and setZInfo read pixel positions, so
 * they belong before setScaleFator, while mapOrigin3DInfo needs the focusCenter that setScaleFator
 * creates. mapIndexes splits the strips by comparing originZ, filled by setZInfo, against
 * depthSepa.
 */
package org.velreren.basecore.widget.depthimage.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import app.log3.Logger2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.velreren.basecore.widget.depthimage.render.DepthImage;

public class ZBlendMesh
{

	private final String TAG = "ZBlendMesh";
	/**
	 * All three arrays are row-major over the grid lines: vertex (row, col) sits at row * countWD
	 * + col, and every value is truncated to short.
	 */
	public short[] originX;// 根据（x,y）取得 3D坐标
	public short[] originY;//
	public short[] originZ;//
	public int meshWidth, meshHeight; //网格横竖划分格子数
	public int countHT, countWD;//网格横竖线条数
	public int mht, mwd;//bitmap高宽
	public float scaleRate;// 按焦点（重心）作缩放的比率
	public int cx, cy;// mesh整体缩放的凸点坐标
	public int fx = -1, fy = -1;// 按焦点缩放坐标 (屏幕坐标系坐标)
	public float transX, transY;// 平移距离
	public short focusDepth = 25;// default focus point depth
	private int displayWD, displayHT;// 屏幕上显示的高宽
	private float[] focusCenter;// 按照焦点放大后的焦点坐标（单位像素）

	public ZBlendMesh(final int mwidth, final int mheight, final int meshW, final int meshH)
	{
		init(mwidth, mheight, meshW, meshH);
	}

	/**
	 * Unlike the short form, this fixes the focus point fx/fy up front, and setScaleFator keeps it
	 * as long as it is not negative; depthSepa starts as a raw depth offset that setZInfo later
	 * rescales.
	 */
	public ZBlendMesh(final int mwidth, final int mheight, final int meshW, final int meshH, int cx, int cy, float depthSepa)
	{
		init(mwidth, mheight, meshW, meshH);
		this.fx = cx;
		this.fy = cy;
		this.depthSepa = depthSepa;
	}

	private void init(final int mwidth, final int mheight, final int meshW, final int meshH)
	{
		this.mwd = mwidth;
		this.mht = mheight;
		this.countHT = meshH + 1;
		this.countWD = meshW + 1;
		final int items = countWD * countHT;
		originX = new short[items];
		originY = new short[items];
		Logger2.e("LTTLST", "mesh item count " + items);
		// Cell size in pixels; e.g. mwidth 100 and meshW 4 give itemW 25 and columns at 0, 25, 50,
		// 75, 100, so the last line lands on the bitmap edge.
		float itemW = mwidth * 1f / meshW;
		float itemH = mheight * 1f / (meshH);
		meshWidth = meshW;
		meshHeight = meshH;
		final short[] origin2dX = new short[countWD];
		for (int i = 0; i < countWD; i++)
		{
			origin2dX[i] = (short) (i * itemW);
		}
		final short[] origin2dY = new short[countHT];
		for (int i = 0; i < countHT; i++)
		{
			origin2dY[i] = (short) (i * itemH);
		}
		int index = 0;
		for (int i = 0; i < countHT; i++)
		{
			for (int j = 0; j < countWD; j++, index++)
			{
				originX[index] = origin2dX[j];
				originY[index] = origin2dY[i];
			}
		}
	}

	private void rebuildPixcelCloud(float[] depthInfo)
	{
		int lenth = originX.length;
		final short offsetX = (short) (displayWD >> 1);
		final int offsetY = displayHT >> 1;
		for (int i = 0; i < lenth; i++)
		{
			originX[i] -= offsetX;
			originY[i] = (short) (offsetY - originY[i]);
		}
	}

	// Splits the mesh into two triangle strips by depth; each switch between the strips
	// repeats vertices so that the joints become degenerate triangles.
	public void mapIndexes(DepthImage depImage, short[][] indices, int offset, int indicesOffSet)
	{
		// Each strip step pairs vertex i with i + countWD, the same column one grid row further
		// down, and len covers offset rows of such pairs. Indices are shorts, so the vertices
		// covered must stay within short range.
		final int zoneVol = countWD;
		final short[] indFg = indices[0], indBg = indices[1];
		final int len = zoneVol * offset;
		// edgeDraw is the last column of the current row; reaching it appends a repeat of the
		// lower vertex and then the next row's first vertex, so the strip jumps rows through
		// degenerate triangles.
		int edgeDraw = countWD - 1;
		int lins = 1;
		int indtype = 0;
		short itemZoneVol = (short) zoneVol;
		int FgOffset = 0;
		int BgOffset = 0;
		// Depth lookups start at indicesOffSet in originZ, while the emitted indices start at 0.
		int indexFgOffSet = indicesOffSet;
		short i = 0;
		// Example: countWD 3, offset 1, all depths at or above depthSepa: indices[1] gets 0, 3, 3
		// on the first switch, and indices[0] gets 0, 3, 1, 4, 2, 5, then 5, 3 at the row end.
		while (i < len)
		{
			int rightUp = i + itemZoneVol;
			// Vertices below depthSepa go to indices[1], the rest to indices[0]; after setZInfo,
			// depthSepa and originZ share the same scale.
			if (originZ[indexFgOffSet++] < depthSepa)
			{
				// On entering this side, the other strip is closed with i, rightUp, rightUp, and
				// this strip repeats i if it already holds more than one index, so the gap is
				// bridged by degenerate triangles. Because indtype starts at 0, the first vertex
				// always runs this block.
				if (indtype != 2)
				{
					indFg[FgOffset++] = i;
					indFg[FgOffset++] = (short) rightUp;
					indFg[FgOffset++] = (short) rightUp;
					if (i == edgeDraw)
						indFg[FgOffset++] = (short) (i + 1);
					if (BgOffset > lins)
					{
						indBg[BgOffset++] = i;
					}
					indtype = 2;
				}
				indBg[BgOffset++] = i;
				indBg[BgOffset++] = (short) rightUp;
				if (i == edgeDraw)
				{
					indBg[BgOffset++] = (short) rightUp;
					indBg[BgOffset++] = (short) (i + 1);
					edgeDraw += itemZoneVol;
				}
			} else
			{
				// Mirror of the block above, with the roles of the two arrays swapped.
				if (indtype != 1)
				{
					indBg[BgOffset++] = i;
					indBg[BgOffset++] = (short) rightUp;
					indBg[BgOffset++] = (short) rightUp;
					if (i == edgeDraw)
						indBg[BgOffset++] = (short) (i + 1);
					if (FgOffset > lins)
					{
						indFg[FgOffset++] = i;
					}
					indtype = 1;
				}
				indFg[FgOffset++] = i;
				indFg[FgOffset++] = (short) rightUp;
				if (i == edgeDraw)
				{
					indFg[FgOffset++] = (short) rightUp;
					indFg[FgOffset++] = (short) (i + 1);
					edgeDraw += itemZoneVol;
				}
			}
			i++;
		}
		// FgOffset and BgOffset are the counts of indices written to each array.
		IndexBuffer fgIndBuff = new IndexBuffer(indFg, indicesOffSet, FgOffset);
		IndexBuffer bgIndBuff = new IndexBuffer(indBg, indicesOffSet, BgOffset);
		depImage.onIndexesMade(fgIndBuff, bgIndBuff);
	}

	/**
	 * Same strip walk as mapIndexes with no depth split: every vertex goes to indices[0] and no
	 * second buffer is passed. originZ is not read, so this works before setZInfo.
	 */
	public void mapIndexesOne(DepthImage depImage, short[][] indices, int offset, int indicesOffSet)
	{
		final int zoneVol = countWD;
		final short[] indFg = indices[0];
		final int len = zoneVol * offset;
		int edgeDraw = countWD - 1;
		short itemZoneVol = (short) zoneVol;
		int FgOffset = 0;
		short i = 0;
		while (i < len)
		{
			int rightUp = i + itemZoneVol;
			indFg[FgOffset++] = i;
			indFg[FgOffset++] = (short) rightUp;
			if (i == edgeDraw)
			{
				indFg[FgOffset++] = (short) rightUp;
				indFg[FgOffset++] = (short) (i + 1);
				edgeDraw += itemZoneVol;
			}
			i++;
		}
		IndexBuffer fgIndBuff = new IndexBuffer(indFg, indicesOffSet, FgOffset);
		depImage.onIndexesMade(fgIndBuff, null);
	}

	public int getLinesCountInHeight()
	{
		return countHT;
	}

	public int getLinesCountInWidth()
	{
		return countWD;
	}

	public int getMeshWidth()
	{
		return meshWidth;
	}

	public int getMeshHeight()
	{
		return meshHeight;
	}

	public void mapOrigin3DInfo(DepthImage depthImg)
	{
		final int len = originX.length;
		// Positions are divided by half the display size, so after setScaleFator the screen spans
		// about -1..1 on both axes.
		final int imgX = displayWD >> 1, imgY = displayHT >> 1;
		FloatBuffer floatBuff = VerticesHandle.createFloatBuffer(len * 3);
		// setScaleFator must run first, since it creates focusCenter.
		final float cenX = focusCenter[0] / imgX;
		final float cenY = 0;
		int pixelIndex = 0;
		// zTrans is 1 whenever focusDepth is non-zero, so Z = 1 - z / focusDepth; e.g. focusDepth
		// 25 and z 50 give -1.
		final float zTrans = focusDepth / (float) focusDepth;
		if (originZ != null)
			for (int idx = 0; idx < len; idx++)
			{
				floatBuff.put(originX[pixelIndex] / (float) imgX);
				floatBuff.put(originY[pixelIndex] / (float) imgY);
				floatBuff.put(-(originZ[idx] / (float) focusDepth - zTrans));// Z
				pixelIndex++;
			}
		else
		{
			// Without depth data, every vertex sits on the flat plane Z = -3.
			for (int idx = 0; idx < len; idx++)
			{
				floatBuff.put(originX[pixelIndex] / (float) imgX);
				floatBuff.put(originY[pixelIndex] / (float) imgY);
				floatBuff.put(-3f);
				pixelIndex++;
			}
		}
		// The separator is divided by focusDepth like the depths are, but without the 1 - shift
		// applied to Z.
		depthImg.onVerticesMade(floatBuff, cenX, cenY, zTrans, depthSepa / (float) focusDepth);
	}

	public FloatBuffer mapTexture()
	{
		// Two 4-byte floats per vertex in a direct, native-order buffer; the position is left at
		// the end after the puts, so readers must rewind it.
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(originX.length * 4 * 2);
		byteBuf.order(ByteOrder.nativeOrder());
		FloatBuffer texVBuf = byteBuf.asFloatBuffer();
		int pixelIndex = 0;
		final int bmWidth = mwd, bmHeight = mht;
		// This yields 0..1 coordinates only while originX/originY still hold bitmap pixels, i.e.
		// before setScaleFator rewrites them.
		for (int idx = 0; idx < originX.length; idx++)
		{
			texVBuf.put(originX[pixelIndex] / (float) bmWidth);
			texVBuf.put(originY[pixelIndex] / (float) bmHeight);
			pixelIndex++;
		}
		return texVBuf;
	}

	/**
	 * Depth threshold between the two strips of mapIndexes: given raw by the constructor, moved
	 * into originZ's scale by setZInfo, and passed on normalized by mapOrigin3DInfo.
	 */
	public float depthSepa;

	/**
	 * Largest depth seen; setZInfo raises it both while reading pixels and while redistributing.
	 */
	public float maxDepth = 0;

	/**
	 * Translates and scales the mesh into display coordinates centered on the
	 * screen (y pointing up) and computes the scaled focus center.
	 */
	public void setScaleFator(final int displayWidth, final int displayHeight, float zoomFactor, int xTrans, int yTrans, int cx, int cy)
	{
		this.scaleRate = zoomFactor;
		this.displayWD = displayWidth;
		this.displayHT = displayHeight;
		this.transX = xTrans;
		this.transY = yTrans;
		this.cx = cx;
		this.cy = cy;
		// fx/fy default to -1, so the focus falls back to cx/cy unless the constructor supplied
		// one.
		if (fx < 0)
		{
			fx = cx;
		}
		if (fy < 0)
		{
			fy = cy;
		}

		// Example: display width 1080, fx 700, transX 20 and zoom 2 give focusCenter[0] = (700 -
		// 540 + 20) * 2 = 360.
		focusCenter = new float[2];
		focusCenter[0] = fx - (displayWidth >> 1);
		focusCenter[1] = fy - (displayHeight >> 1);
		focusCenter[0] += transX;
		focusCenter[1] += transY;
		focusCenter[0] *= zoomFactor;
		focusCenter[1] *= zoomFactor;

		int lenth = originX.length;
		final short offsetX = (short) (displayWD >> 1);
		final int offsetY = displayHT >> 1;
		// Rewrites the grid in place; e.g. zoom 1 and no translation move vertex (540, 960) of a
		// 1080x1920 display to (0, 0). A second call applies the transform on top of the first.
		for (int i = 0; i < lenth; i++)
		{
			originX[i] = (short) ((originX[i] + transX) * zoomFactor - offsetX);
			originY[i] = (short) (offsetY - (originY[i] + transY) * zoomFactor);
		}
	}

	public void setZInfo(Bitmap depthBitmap, short focusDepth)
	{
		// A null bitmap leaves originZ and focusDepth unchanged, so mapOrigin3DInfo keeps the flat
		// plane if no depth was ever set.
		if (depthBitmap == null)
		{
			return;
		}
		int length = originX.length;
		this.originZ = new short[length];
		this.focusDepth = focusDepth;

		// 读取深度图的绿色通道作为顶点深度
		int pixelIndex = 0;
		int index = 0;
		// Coordinates are clamped only at the upper edge, to the last column and row; sampling
		// treats originX/originY as pixel positions, so this call belongs before setScaleFator.
		int height = depthBitmap.getHeight() - 1;
		int width = depthBitmap.getWidth() - 1;
		while (pixelIndex < length)
		{
			float pixX = originX[pixelIndex];
			float pixY = originY[pixelIndex];

			pixX = pixX > width ? width : pixX;
			pixY = pixY > height ? height : pixY;
			try
			{
				int pixel = depthBitmap.getPixel((int) pixX, (int) pixY);
				// Depth is focusDepth plus the green channel (0..255), so it never starts below
				// focusDepth.
				originZ[index] = (short) (this.focusDepth + Color.green(pixel));
				if (originZ[index] > this.maxDepth)
					this.maxDepth = originZ[index];
				index++;
			} catch (Exception e)
			{
				Logger2.error(this.TAG, "on exception ");
			}
			pixelIndex++;
		}
		// alpha and level map depths linearly from 0..maxDepth to level..maxDepth, where level
		// works out to 0.8 * focusDepth; e.g. focusDepth 25 and maxDepth 280 give alpha about
		// 0.929 and level 20.
		float alpha = (this.maxDepth - this.focusDepth * 0.8f) / this.maxDepth;
		float beta;
		float level = this.maxDepth * (1 - alpha);

		// The threshold gets the same focusDepth offset and linear map as the depths, then is
		// truncated and capped at 20000; with the numbers above, a raw 100 becomes 125 and then
		// 136.
		depthSepa += this.focusDepth;
		float dest = depthSepa * alpha + level;
		beta = (int) dest;
		depthSepa = beta > 20000 ? 20000 : beta;

		// redistribution
		int depth = 0;

		for (int idx = 0, len = originZ.length; idx < len; idx++)
		{
			depth = (int) (originZ[idx] * alpha + level);
			try
			{
				// Adds 1.0322^(depth - depthSepa): under 1 below the threshold and growing fast
				// above it, so depths past the threshold spread further apart; e.g. with depthSepa
				// 136, depth 136 becomes 137 and 236 becomes about 259.
				beta = (float) (depth + Math.pow(1.0322, (depth - depthSepa)));
				// The 20000 cap applies only to values that exceed maxDepth, which then follows
				// them.
				if (beta > this.maxDepth)
				{
					beta = beta > 20000 ? 20000 : beta;
					this.maxDepth = beta;
				}
				originZ[idx] = (short) beta;
			} catch (Exception e)
			{
				Logger2.error(this.TAG, "on exception ");
			}
		}
	}

}
