/*
 * Robolectric tests that drive the image picker through real activities against a fake images
 * provider backed by the static ROWS list, which setUp fills with three PNG files it writes. Each
 * test starts the picker from a host activity or a bare intent, idles TestBackend until loading
 * finishes, then clicks grid cells and buttons. Child results are handed back by hand with
 * receiveResult, step by step: crop, sticker or preview to the picker, then the picker to the
 * host. ImagePicker is a shared singleton whose options carry over between tests, so each test
 * sets the options it depends on. Result code 2004 marks a confirmed pick and 2005 a preview left
 * with back.
 */
package com.evmeto.ybimagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import cn.dalroro.gallery.BehindGateApplication;
import cn.dalroro.gallery.TestBackend;

import com.evmeto.lib.utils.DYKV;
import com.evmeto.previewimage.PreviewImageUtil;
import com.evmeto.previewimage.module_image_preview.views.ImagePreviewActivity;
import com.evmeto.lib.utils.DYWindowUtils;
import com.evmeto.ybimagepicker.image_picker.ImagePickerUtil;
import com.evmeto.ybimagepicker.image_picker.adapter.ImagePickerAdapter;
import com.evmeto.ybimagepicker.image_picker.bean.ImageFolder;
import com.evmeto.ybimagepicker.image_picker.bean.ImageItem;
import com.evmeto.ybimagepicker.image_picker.module.ImageDataSource;
import com.evmeto.ybimagepicker.image_picker.module.ImagePicker;
import com.evmeto.ybimagepicker.image_picker.views.ImagePickerActivity;
import com.evmeto.ybimagepicker.image_picker.views.ImagePickerCropActivity;
import com.evmeto.ybimagepicker.image_picker.views.ImagePickerPreviewActivity;
import com.evmeto.ybimagepicker.sticker.StickerViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import server.MediaRoutes;

/**
 * J1: the picker over the device's media store (a provider registered for the images uri serves
 * the rows of image files the test writes), as the profile screen opens it: folders, sort key,
 * pick, crop to the requested aspect, result to the caller; the selection limit; and the image
 * preview saving a page into the save folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BehindGateApplication.class)
public class PickerTest {
    /** Rows: name, folder, date added, date modified. */
    static final List<Object[]> ROWS = new ArrayList<>();

    /** The media store's images table, as the picker queries it (path filter, newest added first). */
    public static class MediaStoreImages extends ContentProvider {
        /**
         * Returning true tells the framework the provider started; there is nothing to open
         * because rows are read live from ROWS.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Columns follow the caller's projection, and addRow below supplies nine values, so
            // the projection must name nine columns in the matching order or MatrixCursor rejects
            // the row.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : ROWS) {
                File file = (File) row[0];
                // The first selection argument is treated as a LIKE pattern: dropping the percent
                // signs turns it into a substring test on the path, so a pattern such as %Camera%
                // keeps only files under Camera; null arguments keep every row.
                if (args != null && !file.getPath().contains(args[0].replace("%", ""))) {
                    continue;
                }
                // Width 400 and height 300 match the PNGs setUp writes, row[1] is the added time
                // and row[2] the modified time. The sort argument is ignored, so rows always come
                // out in ROWS order, newest added first.
                cursor.addRow(new Object[]{file.getName(), file.getPath(), file.length(), 400, 300,
                        "image/png", row[1], 0, row[2]});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are not served: insert gives no uri, and delete and update report zero rows
         * changed.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // ROWS is static and outlives each test, so it is emptied first to keep every test at
        // exactly three rows.
        ROWS.clear();
        // Robolectric gives each test its own files directory, so the images are written fresh per
        // test.
        File root = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // Newest added first: c (Camera), a (Screenshots), b (Camera); by modification: b, a, c.
        addImage(new File(root, "Camera/b.png"), 100, 900);
        // With added 100, 200, 300 the grid's default order is c, a, b; with modified 900, 800,
        // 700 the modified-first order is b, a, c.
        addImage(new File(root, "Screenshots/a.png"), 200, 800);
        addImage(new File(root, "Camera/c.png"), 300, 700);
        // Registering under MediaStore.AUTHORITY sends the picker's media store queries to
        // MediaStoreImages instead of the platform store.
        Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
        // The user allowed reading the photos earlier.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Writes a real image file so sizes and decoders see data, then records its row.
     */
    private static void addImage(File file, long added, long modified) throws Exception {
        file.getParentFile().mkdirs();
        // A real 400x300 PNG gives file.length() a positive value and matches the size the
        // provider reports.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", file);
        ROWS.add(0, new Object[]{file, added, modified});
        // List.sort is stable, so after inserting at index 0 and sorting by added time descending,
        // rows with equal added times keep the newest call first; for setUp this yields c(300),
        // a(200), b(100).
        ROWS.sort((x, y) -> Long.compare((Long) y[1], (Long) x[1]));
    }

    /**
     * Builds and starts the picker, then idles until canShowPopWindow is set once images are
     * loaded; 400 rounds bound the wait, and the assertion fails the test rather than hanging.
     */
    private static ImagePickerActivity openPicker(Intent intent) {
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, intent).setup().get();
        for (int i = 0; i < 400 && !picker.canShowPopWindow; i++) {
            TestBackend.idle();
        }
        assertTrue("images loaded", picker.canShowPopWindow);
        return picker;
    }

    /**
     * Keeps the input order, so comparing names compares both content and order.
     */
    private static List<String> names(List<ImageItem> items) {
        List<String> names = new ArrayList<>();
        for (ImageItem item : items) {
            names.add(item.name);
        }
        return names;
    }

    /**
     * A null recycled view asks the adapter for a fresh cell each call, so its click handlers act
     * on the adapter's state at that position.
     */
    private static View cell(ImagePickerActivity picker, int position) {
        return picker.mImageGridAdapter.getView(position, null, picker.mGridView);
    }

    @Test
    public void pickAndCropReturnsTheCroppedFileToTheCaller() throws Exception {
        // A plain host activity stands in for the caller so the picker's start-for-result intent
        // can be captured.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AtomicReference<ArrayList<ImageItem>> picked = new AtomicReference<>();
        // The profile header's avatar pick: square crop, up to 3x zoom.
        ImagePickerUtil.openGallery(host, 1f, 3f, 0.8f, 1080, picked::set);
        // The picker is not launched automatically; its intent is taken here and built by
        // openPicker.
        ShadowActivity.IntentForResult open = shadowOf(host).getNextStartedActivityForResult();
        ImagePickerActivity picker = openPicker(open.intent);

        List<ImageFolder> folders = picker.mImageFolders;
        // The first folder holds every image (checked against the grid below), followed by one
        // folder per directory: Camera with b and c, then Screenshots with a.
        assertEquals(3, folders.size());
        assertEquals("全部图片", folders.get(0).name);
        assertEquals("Camera", folders.get(1).name);
        assertEquals(2, folders.get(1).images.size());
        assertEquals("Screenshots", folders.get(2).name);
        assertEquals(names(folders.get(0).images), names(picker.mImageGridAdapter.imageItems));
        // Default order is newest added first, so c (300) leads and b (100) is last.
        assertEquals(List.of("c.png", "a.png", "b.png"), names(picker.mImageGridAdapter.imageItems));

        // With a crop aspect set, tapping the thumbnail opens the crop screen instead of
        // selecting.
        cell(picker, 0).findViewById(R.id.iv_thumb).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(ImagePickerCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        ImagePickerCropActivity cropper = Robolectric.buildActivity(ImagePickerCropActivity.class, crop.intent).setup().visible().get();
        cropper.completeButton.performClick();
        // Saving the crop finishes the activity asynchronously, so the test idles until
        // isFinishing turns true, for at most 400 rounds.
        for (int i = 0; i < 400 && !cropper.isFinishing(); i++) {
            TestBackend.idle();
        }
        assertEquals(2004, shadowOf(cropper).getResultCode());
        Intent cropped = shadowOf(cropper).getResultIntent();
        // Robolectric does not deliver results between activities, so each result is passed one
        // level up by hand: crop to picker, then picker to host.
        shadowOf(picker).receiveResult(crop.intent, 2004, cropped);
        assertEquals(2004, shadowOf(picker).getResultCode());
        shadowOf(host).receiveResult(open.intent, 2004, shadowOf(picker).getResultIntent());

        assertNotNull("the caller got the pick", picked.get());
        File file = new File(picked.get().get(0).path);
        assertTrue(file.getPath(), file.length() > 0);
        // The crop frame spans the screen width at aspect 1, and the file has the frame's size.
        BufferedImage image = ImageIO.read(file);
        // At aspect 1 the frame is as wide as the screen, so the saved file is a square of screen
        // width on each side.
        assertEquals(DYWindowUtils.getScreenWidth(), image.getWidth());
        assertEquals(image.getWidth(), image.getHeight());
    }

    @Test
    public void takenPhotoIsScannedAndReturnedCompressed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Taking a photo needs the camera permission in addition to the read permission setUp
        // grants.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AtomicReference<ArrayList<ImageItem>> picked = new AtomicReference<>();
        // Aspect 0 here, and the photo comes back to the caller with no crop screen in between.
        ImagePickerUtil.takePhoto(host, 0f, 3f, 0.8f, 1080, picked::set);
        ShadowActivity.IntentForResult camera = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The capture intent must carry an output uri because the camera writes to a file, not
        // into the result.
        assertNotNull(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // The camera writes its photo where the picker asked.
        File photo = ImagePicker.getInstance().getTakeImageFile();
        // A 2400x1200 JPEG is wider than the 1080 compress width, so the test can see the
        // downscale.
        ImageIO.write(new BufferedImage(2400, 1200, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // The data intent is null, as with many cameras; the photo is found through
        // getTakeImageFile, not the result.
        shadowOf(host).receiveResult(camera.intent, android.app.Activity.RESULT_OK, null);
        for (int i = 0; i < 400 && picked.get() == null; i++) {
            TestBackend.idle();
        }
        assertNotNull("the caller got the photo", picked.get());
        // The taken photo must be handed to the media scanner so the device gallery lists it.
        assertTrue(org.robolectric.shadows.ShadowMediaScannerConnection.getSavedPaths().contains(photo.getAbsolutePath()));
        BufferedImage image = ImageIO.read(new File(picked.get().get(0).path));
        // The compress width caps the result: the 2400-wide photo comes back at most 1080 pixels
        // wide.
        assertTrue(String.valueOf(image.getWidth()), image.getWidth() <= 1080);

        // A photo to crop at aspect 2 gets a frame half as high as wide, as a picked image does.
        ImagePickerUtil.takePhoto(host, 2f, 3f, 0.8f, 1080, picked::set);
        // Focus height is screen width divided by aspect: a 1080-wide screen at aspect 2 gives
        // 540.
        assertEquals(DYWindowUtils.getScreenWidth() / 2, ImagePicker.getInstance().getFocusHeight());
    }

    @Test
    public void stickerScreenShowsATurnedPhotoUprightAndClosesWithoutOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A portrait camera shot: stored 200x100, tagged to be turned by 90 degrees.
        File photo = new File(app.getCacheDir(), "turned.jpg");
        // Stored as 200 wide and 100 high; the orientation tag below says the image must be turned
        // to show.
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ExifInterface exif = new ExifInterface(photo.getPath());
        // Turned by 90 degrees the image shows as 100x200, so the view must be twice as high as
        // wide.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        ImageItem item = new ImageItem();
        item.path = photo.getPath();
        ArrayList<ImageItem> items = new ArrayList<>(List.of(item));
        // The image list is passed under extra_image_items, the key the sticker screen reads its
        // image from.
        StickerViewActivity page = Robolectric.buildActivity(StickerViewActivity.class,
                new Intent(app, StickerViewActivity.class).putExtra("extra_image_items", items)).setup().get();
        ViewGroup.LayoutParams shown = page.sourceImage.getLayoutParams();
        // Width times 2 equals height only if the orientation tag was applied before the view was
        // sized.
        assertEquals(shown.width * 2, shown.height);

        // The singleton's selection is cleared so that a sticker screen started without extras has
        // no image to fall back on.
        ImagePicker.getInstance().clearSelectedImages();
        StickerViewActivity empty = Robolectric.buildActivity(StickerViewActivity.class).setup().get();
        // With no image the screen shows its empty-image toast and finishes at once.
        assertTrue(ShadowToast.showedToast("图片不能为空"));
        assertTrue(empty.isFinishing());
    }

    /**
     * Fresco's decoder hands BitmapFactory a pooled bitmap to decode into and takes only that one
     * back; the legacy shadow makes a new one, so here the pooled one is given the decoded size.
     */
    @Implements(BitmapFactory.class)
    public static class ShadowReusingBitmapFactory extends ShadowBitmapFactory {
        @Implementation
        protected static Bitmap decodeStream(InputStream is, Rect outPadding, BitmapFactory.Options opts) {
            Bitmap decoded = ShadowBitmapFactory.decodeStream(is, outPadding, opts);
            // With no pooled bitmap, or a failed decode, the legacy result is returned unchanged.
            if (decoded == null || opts == null || opts.inBitmap == null) {
                return decoded;
            }
            // The pooled bitmap takes the decoded width, height and config, and is returned so the
            // caller gets back the same instance it passed in.
            opts.inBitmap.reconfigure(decoded.getWidth(), decoded.getHeight(), decoded.getConfig());
            return opts.inBitmap;
        }
    }

    /** Fresco loads the sticker (see {@link ShadowReusingBitmapFactory}). */
    @Config(shadows = ShadowReusingBitmapFactory.class)
    @Test
    public void stickerIsPutOnThePickedImageAndSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Saving the stickered image needs write permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The profile screen's sticker: the user's avatar frame, here a local file.
        File sticker = new File(app.getCacheDir(), "sticker.png");
        ImageIO.write(new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB), "png", sticker);
        // A local file path serves as the sticker source so no network load is needed.
        ImagePicker.getInstance().stickerUrl = sticker.getPath();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AtomicReference<ArrayList<ImageItem>> picked = new AtomicReference<>();
        ImagePickerUtil.startImagePicker(host, 0f, 3f, 0.8f, 1080, true, true, picked::set);
        ShadowActivity.IntentForResult open = shadowOf(host).getNextStartedActivityForResult();
        ImagePickerActivity picker = openPicker(open.intent);

        // A tap goes straight to the sticker screen with the tapped image.
        cell(picker, 1).findViewById(R.id.iv_thumb).performClick();
        // With the sticker option on, the tap opens the sticker screen instead of the crop screen.
        ShadowActivity.IntentForResult edit = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(StickerViewActivity.class.getName(), edit.intent.getComponent().getClassName());
        StickerViewActivity stickerPage = Robolectric.buildActivity(StickerViewActivity.class, edit.intent).setup().visible().get();
        // The sticker image loads asynchronously through the image loader, so the test idles until
        // the view has a current sticker.
        for (int i = 0; i < 400 && stickerPage.stickerView.getCurrentSticker() == null; i++) {
            TestBackend.idle();
        }
        assertNotNull("sticker added", stickerPage.stickerView.getCurrentSticker());
        stickerPage.completeButton.performClick();
        // Completing returns 2004 at once, with no idling, so the result can be forwarded straight
        // away.
        assertEquals(2004, shadowOf(stickerPage).getResultCode());
        shadowOf(picker).receiveResult(edit.intent, 2004, shadowOf(stickerPage).getResultIntent());
        shadowOf(host).receiveResult(open.intent, 2004, shadowOf(picker).getResultIntent());

        File saved = new File(picked.get().get(0).path);
        // Saved sticker images are named with the Sticker_ prefix.
        assertTrue(saved.getPath(), saved.getName().startsWith("Sticker_"));
        BufferedImage image = ImageIO.read(saved);
        // The output is rendered from the sticker view, so its width equals the view's width, not
        // the source image's.
        assertEquals(stickerPage.stickerView.getWidth(), image.getWidth());
    }

    /**
     * getSerializableExtra returns an untyped value, so the result list is cast unchecked to a
     * list of ImageItem.
     */
    @SuppressWarnings("unchecked")
    @Test
    public void sortKeyAndSelectionLimit() {
        // The publish screen's configuration: several images, no crop.
        ImagePicker imagePicker = ImagePicker.getInstance();
        // Multi-select with no camera cell, no crop and a limit of two, so cells select on tap and
        // the third tap exceeds the limit.
        imagePicker.setMultiMode(true);
        imagePicker.setShowCamera(false);
        imagePicker.setCropAspect(0);
        imagePicker.setCompressScale(0);
        imagePicker.setCompressWidth(1080);
        imagePicker.setSelectLimit(2);
        // Sort key 1 switches to modified time descending: b (900), a (800), c (700).
        DYKV.getInstance().putInt(ImageDataSource.SORT_KEY, 1);
        ImagePickerActivity picker = openPicker(new Intent(RuntimeEnvironment.getApplication(), ImagePickerActivity.class));
        assertEquals(List.of("b.png", "a.png", "c.png"), names(picker.mImageGridAdapter.imageItems));

        ((ImagePickerAdapter.ViewHolder) cell(picker, 0).getTag()).checkLayout.performClick();
        ((ImagePickerAdapter.ViewHolder) cell(picker, 1).getTag()).checkLayout.performClick();
        // Two taps on the check areas select b and a.
        assertEquals(2, imagePicker.getSelectImageCount());
        ImagePickerAdapter.ViewHolder third = (ImagePickerAdapter.ViewHolder) cell(picker, 2).getTag();
        // A third tap goes past the limit: the count stays at 2, the box stays unchecked, and a
        // dialog names the limit.
        third.checkLayout.performClick();
        assertEquals(2, imagePicker.getSelectImageCount());
        assertTrue(!third.checkBox.isChecked());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // textOf gathers every text in the dialog's view tree, and the message also serves as the
        // failure text.
        assertTrue(textOf(dialog.getWindow().getDecorView()), textOf(dialog.getWindow().getDecorView()).contains("你最多只能选2张照片"));

        // Completing returns 2004 with the selection under extra_result_items.
        picker.findViewById(R.id.yb_tv_picker_complete_new).performClick();
        assertEquals(2004, shadowOf(picker).getResultCode());
        ArrayList<?> result = (ArrayList<?>) shadowOf(picker).getResultIntent().getSerializableExtra("extra_result_items");
        // The result holds exactly the two selected cells, in grid order.
        assertEquals(List.of("b.png", "a.png"), names((List<ImageItem>) result));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void previewGoesBackWith2005AndConfirmsWith2004() {
        // A limit of 9 keeps the single selection below well within bounds.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setMultiMode(true);
        imagePicker.setShowCamera(false);
        imagePicker.setCropAspect(0);
        imagePicker.setSelectLimit(9);
        // The singleton keeps the options of an earlier pick (the sticker test's).
        imagePicker.needSticker = false;
        // Cell 1 is a.png both in default order (c, a, b) and in modified order (b, a, c), so the
        // result below does not depend on the sort key.
        ImagePickerActivity picker = openPicker(new Intent(RuntimeEnvironment.getApplication(), ImagePickerActivity.class));
        ((ImagePickerAdapter.ViewHolder) cell(picker, 1).getTag()).checkLayout.performClick();

        // A tap on a cell previews the folder from that image on.
        cell(picker, 2).findViewById(R.id.iv_thumb).performClick();
        ShadowActivity.IntentForResult open = shadowOf(picker).getNextStartedActivityForResult();
        // The preview is started with request code 1004.
        assertEquals(1004, open.requestCode);
        ImagePickerPreviewActivity preview = Robolectric.buildActivity(ImagePickerPreviewActivity.class, open.intent).setup().get();
        preview.findViewById(R.id.yb_btn_picker_back).performClick();
        // Back from the preview reports 2005.
        assertEquals(2005, shadowOf(preview).getResultCode());
        shadowOf(picker).receiveResult(open.intent, 2005, shadowOf(preview).getResultIntent());
        // On 2005 the picker stays open so the user can keep choosing.
        assertFalse(picker.isFinishing());

        cell(picker, 0).findViewById(R.id.iv_thumb).performClick();
        open = shadowOf(picker).getNextStartedActivityForResult();
        preview = Robolectric.buildActivity(ImagePickerPreviewActivity.class, open.intent).setup().get();
        // Confirming in the preview reports 2004, which the picker passes on as its own result.
        preview.findViewById(R.id.yb_tv_picker_complete).performClick();
        assertEquals(2004, shadowOf(preview).getResultCode());
        shadowOf(picker).receiveResult(open.intent, 2004, shadowOf(preview).getResultIntent());
        assertEquals(2004, shadowOf(picker).getResultCode());
        ArrayList<?> result = (ArrayList<?>) shadowOf(picker).getResultIntent().getSerializableExtra("extra_result_items");
        // The result holds only the selected a.png, not cell 0, the image the preview was opened
        // from.
        assertEquals(List.of("a.png"), names((List<ImageItem>) result));
    }

    @Test
    public void previewSavesTheImageIntoTheSaveFolderAndScansIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Base URL of the test server's file route; its name query picks which file to serve.
        String base = TestBackend.start().url() + MediaRoutes.FILE_PATH;
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The second source swaps file for none in the URL, so it points at a route the server
        // does not serve; the third argument opens the first page.
        ImagePreviewActivity.launchWithSource(app, new String[]{base + "?name=one.jpg", base.replace("file", "none")}, 0, 1);
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The counter shows the current page out of the two sources.
        assertEquals("1 / 2", ((TextView) preview.findViewById(com.evmeto.sdk.image.preview.R.id.tv_image_count)).getText().toString());

        preview.findViewById(com.evmeto.sdk.image.preview.R.id.tv_image_save).performClick();
        assertEquals("图片保存成功", awaitSaveToast());
        // Exactly one file lands in the save folder, holding the bytes the server served for
        // one.jpg.
        File[] saved = new File(PreviewImageUtil.saveDir).listFiles();
        assertEquals(1, saved.length);
        assertEquals(MediaRoutes.content("one.jpg"), new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.UTF_8));
        // The last broadcast must be a media scan naming the saved file, so the gallery picks it
        // up.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved[0].getPath(), scan.getData().getPath());

        // The second page's file is not on the server: nothing is kept.
        ((ViewPager) preview.findViewById(com.evmeto.sdk.image.preview.R.id.hack_viewpager_show_big_pic)).setCurrentItem(1);
        TestBackend.idle();
        preview.findViewById(com.evmeto.sdk.image.preview.R.id.tv_image_save).performClick();
        // The failed download shows the failure toast and adds no file, so the folder still holds
        // one.
        assertEquals("图片保存失败", awaitSaveToast());
        assertEquals(1, new File(PreviewImageUtil.saveDir).listFiles().length);
    }

    /** The outcome toast of the save started last. */
    private static String awaitSaveToast() {
        // Clearing earlier toasts keeps the first save's success from answering for a later save.
        ShadowToast.reset();
        // Polls up to 100 idle rounds; if neither toast appears it returns null, which fails the
        // caller's assertEquals.
        for (int i = 0; i < 100; i++) {
            TestBackend.idle();
            if (ShadowToast.showedToast("图片保存成功") || ShadowToast.showedToast("图片保存失败")) {
                // Success is checked first, so if both toasts appear in one round the success text
                // wins.
                return ShadowToast.showedToast("图片保存成功") ? "图片保存成功" : "图片保存失败";
            }
        }
        return null;
    }

    /**
     * Walks the tree depth first and appends each TextView's text followed by a bar; a group with
     * two TextViews A and B yields A|B|.
     */
    private static String textOf(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('|');
        }
        // A view can match both checks, so a group's own text, if any, comes before its
        // children's.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(textOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
