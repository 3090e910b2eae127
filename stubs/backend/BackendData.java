// Stand-in for the app's backend server (the REST API that api/ApiClient.kt talks to): the small
// data set BackendServer answers from, and the deterministic formulas that compute the weather,
// reports and tides of its spots for any time.
package backend;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Spots, regions, countries, places, webcams and tide stations, and the weather at the spots. */
final class BackendData {

    static final long MINUTE = 60_000L;
    static final long HOUR = 3_600_000L;
    static final long DAY = 24 * HOUR;

    /** A spot: "f" for a forecast spot, "w" for a weather station. */
    static final class Spot {
        final String id;
        final String name;
        final String keyword;
        final String type;
        final double lat;
        final double lon;
        final ZoneId zone;
        final int countryId;
        final int regionId;
        final double elevation;
        /** Seven flags, as in the "has" field: forecast, superforecast, report, station, wave forecast, wave report, tides. */
        final String has;
        /** Mean wind (kts), afternoon thermal (kts), main wind direction (deg). */
        final double baseWind;
        final double thermal;
        final double mainDirection;
        /** Yearly mean temperature, its seasonal swing and its daily swing (deg C). */
        final double meanTemperature;
        final double seasonalSwing;
        final double dailySwing;
        /** Swell height (m) and direction (deg); 0 m for spots without waves. */
        final double swell;
        final double swellDirection;
        /** Mean tide level (m), half range (m) and the time of a high water (hours after the epoch). */
        final double tideMean;
        final double tideAmplitude;
        final double tidePhaseHours;

        Spot(String id, String name, String keyword, String type, double lat, double lon, String zone,
             int countryId, int regionId, double elevation, String has,
             double baseWind, double thermal, double mainDirection,
             double meanTemperature, double seasonalSwing, double dailySwing,
             double swell, double swellDirection,
             double tideMean, double tideAmplitude, double tidePhaseHours) {
            this.id = id;
            this.name = name;
            this.keyword = keyword;
            this.type = type;
            this.lat = lat;
            this.lon = lon;
            this.zone = ZoneId.of(zone);
            this.countryId = countryId;
            this.regionId = regionId;
            this.elevation = elevation;
            this.has = has;
            this.baseWind = baseWind;
            this.thermal = thermal;
            this.mainDirection = mainDirection;
            this.meanTemperature = meanTemperature;
            this.seasonalSwing = seasonalSwing;
            this.dailySwing = dailySwing;
            this.swell = swell;
            this.swellDirection = swellDirection;
            this.tideMean = tideMean;
            this.tideAmplitude = tideAmplitude;
            this.tidePhaseHours = tidePhaseHours;
        }

        boolean has(int flag) {
            return flag < has.length() && has.charAt(flag) == '1';
        }

        Area country() {
            return countryById(countryId);
        }

        Area region() {
            return regionById(regionId);
        }
    }

    static final int HAS_FORECAST = 0;
    static final int HAS_SUPERFORECAST = 1;
    static final int HAS_REPORT = 2;
    static final int HAS_WAVE_FORECAST = 4;
    static final int HAS_TIDES = 6;

    /** A country or region; its bounding box is computed from the spots and places inside it. */
    static final class Area {
        final int id;
        final String name;
        final int countryId;

        Area(int id, String name, int countryId) {
            this.id = id;
            this.name = name;
            this.countryId = countryId;
        }

        boolean isCountry() {
            return countryId == 0;
        }

        boolean contains(Spot spot) {
            return isCountry() ? spot.countryId == id : spot.regionId == id;
        }

        boolean contains(Place place) {
            return isCountry() ? place.countryId == id : place.regionId == id;
        }

        /** north, east, south, west, padded by half a degree. */
        double[] boundingBox() {
            double n = -90, e = -180, s = 90, w = 180;
            for (Spot spot : SPOTS) {
                if (contains(spot)) {
                    n = Math.max(n, spot.lat); s = Math.min(s, spot.lat);
                    e = Math.max(e, spot.lon); w = Math.min(w, spot.lon);
                }
            }
            for (Place place : PLACES) {
                if (contains(place)) {
                    n = Math.max(n, place.lat); s = Math.min(s, place.lat);
                    e = Math.max(e, place.lon); w = Math.min(w, place.lon);
                }
            }
            return new double[]{Math.min(90, n + 0.5), Math.min(180, e + 0.5), Math.max(-90, s - 0.5), Math.max(-180, w - 0.5)};
        }

        int spotCount() {
            int count = 0;
            for (Spot spot : SPOTS) {
                if (contains(spot)) {
                    count++;
                }
            }
            return count;
        }
    }

    /** A town or other named place of the search. */
    static final class Place {
        final String id;
        final String name;
        final int countryId;
        final int regionId;
        final double lat;
        final double lon;
        final int priority;

        Place(String id, String name, int countryId, int regionId, double lat, double lon, int priority) {
            this.id = id;
            this.name = name;
            this.countryId = countryId;
            this.regionId = regionId;
            this.lat = lat;
            this.lon = lon;
            this.priority = priority;
        }
    }

    /** A webcam; its images are drawn by the server from the weather at its position. */
    static final class Webcam {
        final String id;
        final String name;
        final double lat;
        final double lon;
        /** The spot whose weather the images show. */
        final String spotId;
        /** Direction the camera looks at (deg). */
        final double heading;

        Webcam(String id, String name, double lat, double lon, String spotId, double heading) {
            this.id = id;
            this.name = name;
            this.lat = lat;
            this.lon = lon;
            this.spotId = spotId;
            this.heading = heading;
        }

        Spot spot() {
            return spotById(spotId);
        }
    }

    static final class TideStation {
        final String name;
        final double lat;
        final double lon;

        TideStation(String name, double lat, double lon) {
            this.name = name;
            this.lat = lat;
            this.lon = lon;
        }
    }

    static final List<Area> COUNTRIES = Collections.unmodifiableList(Arrays.asList(
            new Area(276, "Germany", 0),
            new Area(724, "Spain", 0),
            new Area(380, "Italy", 0),
            new Area(528, "Netherlands", 0),
            new Area(840, "United States", 0),
            new Area(480, "Mauritius", 0)));

    static final List<Area> REGIONS = Collections.unmodifiableList(Arrays.asList(
            new Area(2761, "Schleswig-Holstein", 276),
            new Area(7241, "Andalusia", 724),
            new Area(3801, "Trentino", 380),
            new Area(5281, "South Holland", 528),
            new Area(8401, "Hawaii", 840),
            new Area(4801, "Black River", 480)));

    static final List<Spot> SPOTS = Collections.unmodifiableList(Arrays.asList(
            new Spot("de101", "Sankt Peter-Ording", "sankt_peter-ording", "f", 54.3086, 8.6003, "Europe/Berlin",
                    276, 2761, 2, "1110101", 14, 3, 250, 9.5, 8, 3, 0.8, 280, 0.1, 1.6, 1.0),
            new Spot("de102", "Fehmarn Gruener Brink", "fehmarn_gruener_brink", "f", 54.5300, 11.1700, "Europe/Berlin",
                    276, 2761, 3, "1110100", 13, 2, 240, 9.0, 8, 3, 0.4, 260, 0, 0, 0),
            new Spot("de201", "Kiel Lighthouse", "kiel_lighthouse", "w", 54.4997, 10.2733, "Europe/Berlin",
                    276, 2761, 31, "0011000", 16, 1, 245, 9.0, 8, 2, 0, 0, 0, 0, 0),
            new Spot("es101", "Tarifa Valdevaqueros", "tarifa_valdevaqueros", "f", 36.0720, -5.6920, "Europe/Madrid",
                    724, 7241, 5, "1110101", 18, 4, 90, 18.5, 5, 5, 1.0, 250, 0.5, 0.5, 3.0),
            new Spot("it101", "Torbole", "torbole", "f", 45.8720, 10.8750, "Europe/Rome",
                    380, 3801, 69, "1110000", 5, 12, 190, 13.5, 9, 6, 0, 0, 0, 0, 0),
            new Spot("nl101", "Scheveningen", "scheveningen", "f", 52.1130, 4.2680, "Europe/Amsterdam",
                    528, 5281, 4, "1110111", 13, 3, 230, 10.5, 7, 3, 0.9, 300, 0.0, 0.9, 5.0),
            new Spot("us101", "Hookipa Beach", "hookipa_beach", "f", 20.9350, -156.3570, "Pacific/Honolulu",
                    840, 8401, 6, "1110111", 16, 5, 60, 25.0, 2, 3, 1.8, 330, 0.4, 0.3, 7.0),
            new Spot("mu101", "Le Morne", "le_morne", "f", -20.4560, 57.3090, "Indian/Mauritius",
                    480, 4801, 2, "1100101", 17, 3, 120, 24.5, -3, 3, 1.5, 200, 0.4, 0.3, 9.0)));

    static final List<Place> PLACES = Collections.unmodifiableList(Arrays.asList(
            new Place("p1", "Husum", 276, 2761, 54.4858, 9.0524, 3),
            new Place("p2", "Kiel", 276, 2761, 54.3233, 10.1228, 5),
            new Place("p3", "Tarifa", 724, 7241, 36.0143, -5.6044, 4),
            new Place("p4", "Riva del Garda", 380, 3801, 45.8850, 10.8410, 3),
            new Place("p5", "The Hague", 528, 5281, 52.0705, 4.3007, 5),
            new Place("p6", "Paia", 840, 8401, 20.9030, -156.3690, 2),
            new Place("p7", "Sankt Peter-Ording", 276, 2761, 54.3180, 8.6440, 2)));

    static final List<Webcam> WEBCAMS = Collections.unmodifiableList(Arrays.asList(
            new Webcam("w1", "Sankt Peter-Ording Beach", 54.3120, 8.5950, "de101", 270),
            new Webcam("w2", "Fehmarn Sound Bridge", 54.4010, 11.1160, "de102", 180),
            new Webcam("w3", "Kiel Fjord", 54.3650, 10.1590, "de201", 45),
            new Webcam("w4", "Tarifa Valdevaqueros Dunes", 36.0700, -5.6890, "es101", 200),
            new Webcam("w5", "Torbole Harbour", 45.8690, 10.8740, "it101", 180),
            new Webcam("w6", "Scheveningen Pier", 52.1160, 4.2750, "nl101", 300),
            new Webcam("w7", "Hookipa Lookout", 20.9330, -156.3540, "us101", 0),
            new Webcam("w8", "Sankt Peter-Ording Boehl", 54.2760, 8.6150, "de101", 250)));

    static final List<TideStation> TIDE_STATIONS = Collections.unmodifiableList(Arrays.asList(
            new TideStation("Husum", 54.4720, 9.0290),
            new TideStation("Buesum", 54.1200, 8.8590),
            new TideStation("Tarifa", 36.0070, -5.6030),
            new TideStation("Gibraltar", 36.1330, -5.3500),
            new TideStation("Scheveningen", 52.1030, 4.2620),
            new TideStation("Hoek van Holland", 51.9770, 4.1200),
            new TideStation("Kahului", 20.8950, -156.4770),
            new TideStation("Port Louis", -20.1500, 57.4950)));

    private BackendData() {
    }

    static Spot spotById(String id) {
        for (Spot spot : SPOTS) {
            if (spot.id.equals(id)) {
                return spot;
            }
        }
        return null;
    }

    static Area countryById(int id) {
        for (Area area : COUNTRIES) {
            if (area.id == id) {
                return area;
            }
        }
        return null;
    }

    static Area regionById(int id) {
        for (Area area : REGIONS) {
            if (area.id == id) {
                return area;
            }
        }
        return null;
    }

    static Webcam webcamById(String id) {
        for (Webcam webcam : WEBCAMS) {
            if (webcam.id.equals(id)) {
                return webcam;
            }
        }
        return null;
    }

    /** Great-circle distance in km. */
    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Initial bearing from the first point to the second, 0..359 degrees. */
    static int bearing(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dl = Math.toRadians(lon2 - lon1);
        double y = Math.sin(dl) * Math.cos(p2);
        double x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
        return (int) Math.round((Math.toDegrees(Math.atan2(y, x)) + 360) % 360) % 360;
    }

    /** True when the point lies in the box; a box whose west lies east of its east crosses 180 deg. */
    static boolean inBox(double lat, double lon, double north, double east, double south, double west) {
        if (lat > north || lat < south) {
            return false;
        }
        return west <= east ? lon >= west && lon <= east : lon >= west || lon <= east;
    }

    // ---- weather ----------------------------------------------------------------------------

    /** The weather of one time at one spot. Speeds in knots, temperatures in deg C. */
    static final class Weather {
        long time;
        double windSpeed;
        int windDirection;
        double gusts;
        double temperature;
        double feelsLike;
        double windChill;
        int clouds;
        int humidity;
        double pressure;
        double precipitation;
        String precipitationType;
        double waveHeight = Double.NaN;
        int waveDirection = 999;
        double wavePeriod = Double.NaN;
    }

    /** A phase 0..2pi that differs per spot and per purpose. */
    private static double phase(String id, int salt) {
        long h = mix(id.hashCode() * 31L + salt);
        return (h & 0xFFFF) / 65536.0 * 2 * Math.PI;
    }

    private static long mix(long z) {
        z = (z ^ (z >>> 33)) * 0xff51afd7ed558ccdL;
        z = (z ^ (z >>> 33)) * 0xc4ceb9fe1a85ec53L;
        return z ^ (z >>> 33);
    }

    /** A deterministic number in -1..1 for the spot and time. */
    static double noise(String id, long time, int salt) {
        long h = mix(id.hashCode() * 0x9E3779B97F4A7C15L + time / MINUTE * 31 + salt);
        return ((h >>> 11) / (double) (1L << 53)) * 2 - 1;
    }

    /**
     * The weather at a spot and time. The coarse global model (GFS, fine = false) sees 60% of the
     * local afternoon wind and none of the small-scale ups and downs; the superforecast and the
     * reports (fine = true) see both.
     */
    static Weather weather(Spot spot, long time, boolean fine) {
        double thermalShare = fine ? 1.0 : 0.6;
        double hours = time / (double) HOUR;
        ZonedDateTime local = Instant.ofEpochMilli(time).atZone(spot.zone);
        double localHour = local.getHour() + local.getMinute() / 60.0;
        double dayOfYear = local.getDayOfYear();
        double synoptic = 0.6 * Math.sin(2 * Math.PI * hours / (24 * 4.3) + phase(spot.id, 1))
                + 0.4 * Math.sin(2 * Math.PI * hours / (24 * 1.7) + phase(spot.id, 2));
        double thermal = Math.max(0, Math.sin(2 * Math.PI * (localHour - 8) / 24));

        Weather w = new Weather();
        w.time = time;
        double mesoscale = fine ? 0.12 * Math.sin(2 * Math.PI * hours / 5 + phase(spot.id, 9)) : 0;
        w.windSpeed = Math.max(0, spot.baseWind * (1 + 0.5 * synoptic + mesoscale) + thermalShare * spot.thermal * thermal);
        double direction = spot.mainDirection + 60 * Math.sin(2 * Math.PI * hours / (24 * 3.1) + phase(spot.id, 3));
        w.windDirection = (int) Math.round(((direction % 360) + 360) % 360) % 360;
        w.gusts = w.windSpeed * (1.25 + 0.1 * Math.sin(2 * Math.PI * hours / 7 + phase(spot.id, 4))) + 1.5;
        double season = Math.cos(2 * Math.PI * (dayOfYear - 200) / 365.0);
        w.temperature = spot.meanTemperature + spot.seasonalSwing * season
                + spot.dailySwing * Math.sin(2 * Math.PI * (localHour - 9) / 24) + 2 * synoptic;
        w.clouds = clamp((int) Math.round(50 - 45 * synoptic + 15 * Math.sin(2 * Math.PI * hours / 11 + phase(spot.id, 5))), 0, 100);
        w.humidity = clamp((int) Math.round(60 + 0.3 * w.clouds - 0.8 * (w.temperature - spot.meanTemperature)), 5, 100);
        w.pressure = 1013 + 12 * synoptic - spot.elevation * 0.12;
        w.precipitation = w.clouds > 75
                ? (w.clouds - 75) / 8.0 * (1 + Math.sin(2 * Math.PI * hours / 5 + phase(spot.id, 6))) / 2 : 0;
        if (w.precipitation < 0.1) {
            w.precipitation = 0;
            w.precipitationType = "";
        } else {
            w.precipitationType = w.temperature < 0 ? "sn" : w.temperature < 2 ? "ra sn" : "ra";
        }
        double kmh = w.windSpeed * 1.852;
        w.windChill = w.temperature <= 10 && kmh > 4.8
                ? 13.12 + 0.6215 * w.temperature - 11.37 * Math.pow(kmh, 0.16) + 0.3965 * w.temperature * Math.pow(kmh, 0.16)
                : w.temperature;
        w.feelsLike = w.temperature > 26
                ? w.temperature + (w.humidity - 40) * 0.05
                : w.windChill;
        if (spot.swell > 0) {
            w.waveHeight = 0.2 + 0.06 * w.windSpeed + spot.swell * (1 + 0.3 * synoptic);
            w.waveDirection = (int) Math.round(((spot.swellDirection + 20 * Math.sin(2 * Math.PI * hours / 30 + phase(spot.id, 7))) + 360) % 360) % 360;
            w.wavePeriod = 6 + 4 * (1 + Math.sin(2 * Math.PI * hours / 40 + phase(spot.id, 8))) / 2 + spot.swell;
        }
        return w;
    }

    /** A measured report: the spot's weather with a little deterministic measurement scatter. */
    static Weather report(Spot spot, long time) {
        Weather w = weather(spot, time, true);
        w.windSpeed = Math.max(0, w.windSpeed * (1 + 0.12 * noise(spot.id, time, 1)));
        w.gusts = Math.max(w.windSpeed, w.gusts * (1 + 0.15 * noise(spot.id, time, 2)));
        w.windDirection = (int) Math.round(((w.windDirection + 12 * noise(spot.id, time, 3)) + 360) % 360) % 360;
        w.temperature = w.temperature + 0.5 * noise(spot.id, time, 4);
        return w;
    }

    static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    // ---- forecast runs ------------------------------------------------------------------------

    /** The run (UTC) of a model that is published at the given time. */
    static long gfsRun(long now) {
        return Math.floorDiv(now - 4 * HOUR, 6 * HOUR) * 6 * HOUR;
    }

    static long sfcRun(long now) {
        return Math.floorDiv(now - HOUR, 3 * HOUR) * 3 * HOUR;
    }

    /** When a run was published: GFS four hours, SFC one hour after its run time. */
    static long gfsPublished(long now) {
        return gfsRun(now) + 4 * HOUR;
    }

    static long sfcPublished(long now) {
        return sfcRun(now) + HOUR;
    }

    /** Forecast steps: GFS every 3 h for 10 days, SFC every hour for 3 days, from the run. */
    static List<Weather> forecast(Spot spot, boolean superforecast, long now) {
        List<Weather> steps = new ArrayList<>();
        long run = superforecast ? sfcRun(now) : gfsRun(now);
        long step = superforecast ? HOUR : 3 * HOUR;
        int count = superforecast ? 73 : 81;
        for (int i = 0; i < count; i++) {
            steps.add(weather(spot, run + i * step, superforecast));
        }
        return steps;
    }

    // ---- tides -------------------------------------------------------------------------------

    /** The M2 tide period in ms (12 h 25 min 14 s). */
    static final long TIDE_PERIOD = 44_714_000L;

    static double tideHeight(Spot spot, long time) {
        double springNeap = 1 + 0.2 * Math.cos(2 * Math.PI * time / (14.765 * DAY));
        double t = time - spot.tidePhaseHours * HOUR;
        return spot.tideMean + spot.tideAmplitude * springNeap * Math.cos(2 * Math.PI * t / TIDE_PERIOD);
    }

    /** The time of the k-th extreme after the spot's phase: even k high water, odd k low water. */
    static long tideExtreme(Spot spot, long k) {
        return Math.round(spot.tidePhaseHours * HOUR) + k * (TIDE_PERIOD / 2);
    }
}
