/*
 * Declares a webcam lookup whose stream emits a pair of the webcam list and a Boolean flag.
 */
package app.forecast;

import com.galtevia.data.Position;
import com.galtevia.data.WebcamInfo;

import java.util.List;
import kotlin.Pair;
import io.reactivex.rxjava3.core.Observable;

/**
 * Retrieves webcams near the given position.
 */
public interface WebcamSource {

   Observable<Pair<List<WebcamInfo>, Boolean>> getWebcams(Position position);
}
