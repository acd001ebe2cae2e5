/*
 * Turns text into QR code bitmaps with ZXing and can stamp a logo in the middle. Each encoder
 * writes the bit matrix into an ARGB_8888 pixel array, one entry per pixel in row-major order, and
 * then trims the margin around the code. cropQRMatrix removes the margin entirely, while the
 * colored variant trims at most 32 px per edge from the bitmap. The logo variants request error
 * correction level H and UTF-8, then pass the bitmap to addLogo, which scales the logo to a fixed
 * fraction of the code width.
 */
package tv.douyu.zxing.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.orhanobut.logger.MasterLog;

import java.util.Hashtable;

/**
 * QR code utility class
 */
public class QRCodeUtils {
    public static PatchRedirect patchRedirect;

    /**
     * 在二维码中间添加Logo图案
     */
    public static Bitmap addLogo(Bitmap bmp, Bitmap logo, int vZoomIn) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bmp, logo, new Integer(vZoomIn)}, null, patchRedirect, true, 2663, new Class[]{Bitmap.class, Bitmap.class, Integer.TYPE}, Bitmap.class);
        if (proxy.isSupport) {
            return (Bitmap) proxy.result;
        }
        // A null code bitmap stays null, and a missing logo returns the input code bitmap itself.
        if (bmp == null) {
            return null;
        }
        if (logo == null) {
            return bmp;
        }

        int bmpW = bmp.getWidth();
        int bmpH = bmp.getHeight();
        int logoW = logo.getWidth();
        int logoH = logo.getHeight();

        // An empty code bitmap yields null, while an empty logo returns the code bitmap as it is.
        if (bmpW == 0 || bmpH == 0) {
            return null;
        }
        if (logoW == 0 || logoH == 0) {
            return bmp;
        }

        MasterLog.d("logo.getWidth()=" + logo.getWidth() + "," + logo.getHeight() + ", src.getHeight()=" + bmp.getHeight() + "," + bmp.getWidth());
        // This scale makes the logo one vZoomIn-th of the code width. For example, a 300 px code
        // with vZoomIn 6 and a 100 px logo gives 0.5, so the logo is drawn 50 px wide. The same
        // factor applies vertically, which keeps the logo's aspect ratio.
        float ratio = (float) bmpW * 1.0f / vZoomIn / logoW;//等比

        Bitmap newb = null;
        // Drawing happens on a fresh bitmap, so the input bitmap is never drawn on.
        newb = Bitmap.createBitmap(bmpW, bmpH, Bitmap.Config.ARGB_8888);
        try {
            Canvas cv = new Canvas(newb);
            cv.drawBitmap(bmp, 0, 0, null);
            // Scaling about the centre keeps the centred logo centred. In the example, the logo
            // placed at 100 to 200 maps to 125 to 175, which is centred in 300 px.
            cv.scale(ratio, ratio, bmpW / 2, bmpH / 2);//缩放
            cv.drawBitmap(logo, (bmpW - logoW) / 2, (bmpH - logoH) / 2, null);
            cv.save();
            cv.restore();
        } catch (Exception e) {
            // Any drawing failure returns null rather than a partly drawn image.
            newb = null;
            e.getStackTrace();
        }

        return newb;
    }

    /**
     * Works like encodeQRWithLogo, but uses caller-chosen module and background colors, a capped
     * margin trim, and a logo one sixth of the width.
     */
    public static Bitmap encodeColoredQRWithLogo(String hexContent, Bitmap logo, int qrWidth, int qrHeight, int colorQR, int colorBackground) {
        Object[] objArr = {hexContent, logo, new Integer(qrWidth), new Integer(qrHeight), new Integer(colorQR), new Integer(colorBackground)};
        PatchProxyResult proxy = PatchProxy.proxy(objArr, null, patchRedirect, true, 2660, new Class[]{String.class, Bitmap.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Bitmap.class);
        if (proxy.isSupport) {
            return (Bitmap) proxy.result;
        }
        Bitmap bitmap = null;
        QRCodeWriter qrcodewriter = new QRCodeWriter();//二维码生成器
        Hashtable hashmap = new Hashtable();
        hashmap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);//排错等级高
        hashmap.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        try {
            // If encoding throws WriterException, bitmap stays null and addLogo returns null.
            com.google.zxing.common.BitMatrix bitmatrix = qrcodewriter.encode(hexContent, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hashmap);//生成二维码
            int allMatrixWidth = bitmatrix.getWidth();
            int allMatrixHeigth = bitmatrix.getHeight();
            int qrDates[] = new int[allMatrixWidth * allMatrixHeigth];
            int i, j;
            for (i = 0; i < allMatrixHeigth; i++) {
                for (j = 0; j < allMatrixWidth; j++) {
                    // The index j + i * width lays the matrix out row by row, which is the layout
                    // setPixels reads with a stride equal to the width.
                    qrDates[j + i * allMatrixWidth] = bitmatrix.get(j, i) ? colorQR :
                            colorBackground;//设置颜色
                }
            }

            bitmap = Bitmap.createBitmap(allMatrixWidth, allMatrixHeigth, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(qrDates, 0, allMatrixWidth, 0, 0, allMatrixWidth, allMatrixHeigth);
            // Cuts up to 32 px of white border from each edge, never into the code itself.
            int cut = Math.min(32, bitmatrix.getEnclosingRectangle()[0]);
            // For example, a 400 px matrix whose code starts 40 px in gives a cut of 32 and a 336
            // by 336 bitmap. A code starting 20 px in gives a cut of 20 and a 360 px bitmap. The
            // left offset sets the cut for all four edges.
            bitmap = Bitmap.createBitmap(bitmap, cut, cut, allMatrixWidth - 2 * cut, allMatrixHeigth - 2 * cut);//裁剪白边框空间
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // The logo is sized to one sixth of the trimmed width.
        return addLogo(bitmap, logo, 6);
    }

    public static Bitmap encodeQRWithLogoDefaultColors(String hexContent, Bitmap logo, int qrWidth, int qrHeight) {
        Object[] objArr = {hexContent, logo, new Integer(qrWidth), new Integer(qrHeight)};
        PatchProxyResult proxy = PatchProxy.proxy(objArr, null, patchRedirect, true, 2661, new Class[]{String.class, Bitmap.class, Integer.TYPE, Integer.TYPE}, Bitmap.class);
        // Delegates to the colored encoder with fixed foreground and background color values.
        return proxy.isSupport ? (Bitmap) proxy.result : encodeColoredQRWithLogo(hexContent, logo, qrWidth, qrHeight, -16777216, -1);
    }

    /**
     * 生成QR Code二维码
     *
     * @param hexContent   二维码所含文字
     * @param qrWidth      二维码宽度
     * @param qrHeight     二维码高度
     * @return QR Code Bitmap
     * @throws WriterException
     */
    public static Bitmap encodeQRBitmap(String hexContent, int qrWidth, int qrHeight)
            throws WriterException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{hexContent, new Integer(qrWidth), new Integer(qrHeight)}, null, patchRedirect, true, 2665, new Class[]{String.class, Integer.TYPE, Integer.TYPE}, Bitmap.class);
        if (proxy.isSupport) {
            return (Bitmap) proxy.result;
        }
        // No hints are passed here, so ZXing's default error correction and character set apply,
        // and a WriterException reaches the caller.
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        BitMatrix matrix;
        // Because cropping happens before rendering, the bitmap takes the cropped matrix size
        // rather than qrWidth by qrHeight.
        matrix = cropQRMatrix(multiFormatWriter.encode(hexContent, BarcodeFormat.QR_CODE, qrWidth, qrHeight));//裁剪白边

        int allMatrixWidth = matrix.getWidth();
        int allMatrixHeigth = matrix.getHeight();
        int qrDates[] = new int[allMatrixWidth * allMatrixHeigth];
        int i, j;
        for (i = 0; i < allMatrixHeigth; i++) {
            for (j = 0; j < allMatrixWidth; j++) {
                qrDates[j + i * allMatrixWidth] = matrix.get(j, i) ? Color.BLACK : Color.WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(allMatrixWidth, allMatrixHeigth, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(qrDates, 0, allMatrixWidth, 0, 0, allMatrixWidth, allMatrixHeigth);
        return bitmap;
    }

    /**
     * Copies the area found by getEnclosingRectangle into a new matrix anchored at zero, which
     * drops the surrounding margin. The rectangle's entries are left, top, width and height. The
     * new matrix takes the rectangle's width and height, each plus one.
     */
    public static BitMatrix cropQRMatrix(BitMatrix vMatrix) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{vMatrix}, null, patchRedirect, true, 2664, new Class[]{BitMatrix.class}, BitMatrix.class);
        if (proxy.isSupport) {
            return (BitMatrix) proxy.result;
        }
        int[] nodes = vMatrix.getEnclosingRectangle();
        BitMatrix resultMatrix = new BitMatrix(nodes[2] + 1, nodes[3] + 1);
        resultMatrix.clear();

        for (int x = 0; x < nodes[2] + 1; ++x) {
            for (int y = 0; y < nodes[3] + 1; ++y) {
                // Reading at the rectangle's offset shifts each set bit up and left by the size of
                // the margin.
                if (vMatrix.get(nodes[0] + x, nodes[1] + y)) {
                    resultMatrix.set(x, y);
                }
            }
        }

        return resultMatrix;
    }

    /**
     * 生成QR Code二维码，带Logo
     *
     * @param hexContent   二维码所含文字
     * @param logo         二维码Logo
     * @param qrWidth      二维码宽度
     * @param qrHeight     二维码高度
     * @return QR Code Bitmap
     */
    public static Bitmap encodeQRWithLogo(String hexContent, Bitmap logo, int qrWidth, int qrHeight) {
        Object[] objArr = {hexContent, logo, new Integer(qrWidth), new Integer(qrHeight)};
        PatchProxyResult proxy = PatchProxy.proxy(objArr, null, patchRedirect, true, 2662, new Class[]{String.class, Bitmap.class, Integer.TYPE, Integer.TYPE}, Bitmap.class);
        if (proxy.isSupport) {
            return (Bitmap) proxy.result;
        }
        // This stays null if encoding fails, which makes addLogo return null.
        Bitmap bitmap = null;
        QRCodeWriter qrcodewriter = new QRCodeWriter();//二维码生成器
        Hashtable hashmap = new Hashtable();
        hashmap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);//排错等级高
        hashmap.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        try {
            com.google.zxing.common.BitMatrix bitmatrix = qrcodewriter.encode(hexContent, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hashmap);//生成二维码
            // Removes the whole margin before rendering, unlike the colored variant, which trims
            // at most 32 px per edge.
            bitmatrix = cropQRMatrix(bitmatrix);
            int allMatrixWidth = bitmatrix.getWidth();
            int allMatrixHeigth = bitmatrix.getHeight();
            int qrDates[] = new int[allMatrixWidth * allMatrixHeigth];
            int i, j;
            for (i = 0; i < allMatrixHeigth; i++) {
                for (j = 0; j < allMatrixWidth; j++) {
                    qrDates[j + i * allMatrixWidth] = bitmatrix.get(j, i) ? Color.BLACK :
                            Color.WHITE;//设置颜色
                }
            }

            bitmap = Bitmap.createBitmap(allMatrixWidth, allMatrixHeigth, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(qrDates, 0, allMatrixWidth, 0, 0, allMatrixWidth, allMatrixHeigth);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // The logo is sized to one fifth of the cropped width.
        return addLogo(bitmap, logo, 5);
    }
}
