/* Part of the backend stand-in: the upload tokens for the cloud storage stand-in (QiniuCloud). */
package backend;

/** getQiNiuToken: screens ask service-api, the upload helpers ypyt-api; QiNiuTokenResponse reads uploadToken. */
public final class UploadsApi implements Backend.Api {

    @Override
    public void register(Backend backend) {
        QiniuCloud cloud = QiniuCloud.ensureStarted();
        if (cloud == null) {
            return;
        }
        Backend.Handler token = call -> call.user() == null ? Backend.loggedOut() : Backend.ok("uploadToken", cloud.uploadToken());
        backend.on("service-api", "getQiNiuToken", token);
        backend.on("ypyt-api", "getQiNiuToken", token);
    }
}
