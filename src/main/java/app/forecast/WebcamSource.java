package app.forecast;

import com.galtevia.data.Position;
import com.galtevia.data.WebcamInfo;

import java.util.List;

/**
 * Retrieves webcams near the given position.
 */
public interface WebcamSource {

   /**
    * Each emission pairs the webcam list with a Boolean flag.
    */
   t8.f_2<o9.k_2<List<WebcamInfo>, Boolean>> getWebcams(Position position);
}
