/*
 * Checks that the file-sharing binder service hard-links a content file from one user's emulated
 * storage tree into another user's tree, and that it refuses the link when the calling uid does
 * not own the source file. The test builds a storage layout in a temporary folder and points the
 * service at it through system properties. It then registers the service with the shadow service
 * manager and calls it twice: once directly through the binder interface, and once through
 * AmazonContentFile. ShadowBinder's calling uid decides which caller the service sees, so it is
 * set before each call.
 */
package com.amazon.android.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.ServiceManager;

import com.amazon.android.service.content.IFileSharingManager;
import com.amazon.test.GmoTestRunner;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(GmoTestRunner.class)
public class FileSharingServiceTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void sharedContentFileIsLinkedIntoTheOtherUsersStorage() throws Exception {
        // The source tree follows the per-user layout: user 0 holds the saved game, while user 10
        // gets only an empty Games folder to receive the link.
        File source = tmp.newFolder("mnt", "shell", "emulated");
        File saved = new File(source, "0/Games/save.dat");
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), "level 7".getBytes());
        new File(source, "10/Games").mkdirs();
        // The two storage properties give the service both views of the same files: callers pass
        // paths under storage/emulated, but the files live under mnt/shell/emulated.
        System.setProperty("EMULATED_STORAGE_SOURCE", source.getPath());
        System.setProperty("EMULATED_STORAGE_TARGET", tmp.newFolder("storage", "emulated").getPath());
        // The folder is not created here; the final assertion expects the service to have made it.
        System.setProperty("filesharing.dir", new File(tmp.getRoot(), "securedStorageLocation").getPath());
        ShadowServiceManager.addBinderService(FileSharingService.SERVICE, IFileSharingManager.class,
                new FileSharingService(RuntimeEnvironment.getApplication()));

        // Another app may not link a file it doesn't own; the owning app may share it.
        ShadowBinder.setCallingUid(10057);
        // Uid 10057 does not own save.dat. The call returns normally, so the refusal shows only in
        // the missing target file.
        IFileSharingManager.Stub.asInterface(ServiceManager.getService(FileSharingService.SERVICE))
                .linkFiles(saved.getPath(), new File(source, "10/Games/taken.dat").getPath());
        assertFalse(new File(source, "10/Games/taken.dat").exists());
        // The unix:uid attribute is the owner uid of save.dat, so the service now sees the file's
        // owner as the caller. The cast is needed because getAttribute returns Object.
        ShadowBinder.setCallingUid((Integer) Files.getAttribute(saved.toPath(), "unix:uid"));
        // The path given uses the storage/emulated view, and 10 names the receiving user. The
        // expected link keeps the same relative path, Games/save.dat, under user 10.
        new AmazonContentFile(tmp.getRoot() + "/storage/emulated/0/Games/save.dat").shareContent(10);

        File linked = new File(source, "10/Games/save.dat");
        // isSameFile proves that both paths reach one file, which is a hard link and not a copy.
        // The next line also checks the content read through the link.
        assertTrue(Files.isSameFile(saved.toPath(), linked.toPath()));
        assertEquals("level 7", new String(Files.readAllBytes(linked.toPath())));
        assertTrue(new File(tmp.getRoot(), "securedStorageLocation").isDirectory());
    }
}
