package phone;

import android.Manifest;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsProvider;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stands in for the phone's storage, which Robolectric does not supply: a DocumentsProvider over a
 * folder of this machine that lists, describes and deletes its real files. Document ids take the
 * phone's form, "primary:relative/path".
 */
public class Storage extends DocumentsProvider {
    public static final String AUTHORITY = "com.android.externalstorage.documents";
    private static File base;

    /** Serves the folder base as the phone's primary storage. */
    public static void register(File base) {
        Storage.base = base;
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(Storage.class).create(info);
    }

    /** The tree URI that the phone's folder picker answers with for a folder below base. */
    public static Uri treeUri(String relative) {
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, "primary:" + relative);
    }

    private static File file(String documentId) {
        return new File(base, documentId.substring(documentId.indexOf(':') + 1));
    }

    private static void addRow(MatrixCursor cursor, File file) {
        cursor.newRow()
                .add(Document.COLUMN_DOCUMENT_ID, "primary:" + base.toPath().relativize(file.toPath()))
                .add(Document.COLUMN_DISPLAY_NAME, file.getName())
                .add(Document.COLUMN_MIME_TYPE, file.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream")
                .add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_DELETE);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The app never lists roots. */
    @Override
    public Cursor queryRoots(String[] projection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) {
        MatrixCursor cursor = new MatrixCursor(projection);
        addRow(cursor, file(documentId));
        return cursor;
    }

    @Override
    public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (File child : file(parentDocumentId).listFiles())
            addRow(cursor, child);
        return cursor;
    }

    @Override
    public boolean isChildDocument(String parentDocumentId, String documentId) {
        return file(documentId).toPath().startsWith(file(parentDocumentId).toPath());
    }

    @Override
    public void deleteDocument(String documentId) throws FileNotFoundException {
        // A folder that still holds entries fails here, because File.delete removes only empty
        // folders. The platform's storage provider deletes a folder's contents along with it.
        if (!file(documentId).delete())
            throw new FileNotFoundException(documentId);
    }

    /** The app never opens a file. */
    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal) {
        throw new UnsupportedOperationException();
    }
}
