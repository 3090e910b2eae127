/*
 * Loads webcams near a position and pairs the list with the PLUS authorization flag. getWebcams
 * requests webcams from the API and flat-maps the result through UserIdSyncCallback. checkResult
 * rethrows a result's exception so that it reaches subscribers as an error; otherwise it maps the
 * PLUS check's values with a UserIdResultCallback built from the result. resultPair turns a result
 * and a flag into a Pair.
 */
package app.forecast;


import com.galtevia.api.exception.GalteviaException;
import com.galtevia.data.ApiResult;
import com.galtevia.data.Position;
import com.galtevia.data.WebcamInfo;

import java.util.List;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observable;

public final class WebcamInfoSource implements WebcamSource {
    private final AuthorizationService authorization;
    private final app.api.WebcamSource webcamApi;

    public WebcamInfoSource(app.api.WebcamSource webcams, AuthorizationService authorizationService) {
        Intrinsics.checkNotNullParameter(webcams, "webcams");
        Intrinsics.checkNotNullParameter(authorizationService, "authorizationService");
        this.webcamApi = webcams;
        this.authorization = authorizationService;
    }

    public static Pair resultPair(ApiResult ar, Boolean isActive) {
        return toResultPair(ar, isActive);
    }

    public static ObservableSource checkResult(WebcamInfoSource wcis, ApiResult ar) {
        return handleResult(wcis, ar);
    }

    private static final ObservableSource handleResult(WebcamInfoSource wcis, ApiResult ar) {
        try {
            Intrinsics.checkNotNullParameter(wcis, "this$0");
            GalteviaException ex = ar.getException();
            if (ex != null) {
                // Throwing inside the flat-map turns an API failure into an onError signal instead
                // of an emitted pair.
                throw ex;
            }
            // Each value the PLUS check emits yields one mapped item, so a later flag value emits
            // again.
            return wcis.authorization.checkFeature(AuthorizationService.AuthorizationFeature.PLUS).map(new UserIdResultCallback(ar));
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the throwable as it is, checked or not, without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    private static final Pair toResultPair(ApiResult ar, Boolean isActive) {
        List webcams = (List) ar.getData();
        if (webcams == null) {
            // Null data becomes an empty list, so consumers of the pair can iterate without a null
            // check.
            webcams = CollectionsKt.emptyList();
        }
        return TuplesKt.to(webcams, isActive);
    }

    @Override
    public Observable<Pair<List<WebcamInfo>, Boolean>> getWebcams(Position position) {
        Intrinsics.checkNotNullParameter(position, "position");
        Observable map = this.webcamApi.fetchWebcams(position).flatMapObservable(new UserIdSyncCallback(this));
        Intrinsics.checkNotNullExpressionValue(map, "webcams.emitWebcamInfo(p\u2026e\n            }\n        }");
        return map;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast never fails and checked exceptions pass through undeclared; the
        // return type only lets callers write throw.
        throw (T) thrown;
    }
}
