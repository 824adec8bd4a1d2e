/* Part of the backend stand-in (see Backend): the weather service the diary editor asks (apicloud.mob.com, port 80). */
package backend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * GET /v1/weather/query (province, city, key): the city's weather as the editor reads it (retCode "200",
 * result[0].weather and temperature), or an error for a city it has no weather of. The weather of each city is
 * set by the operator call "weather" (city, weather, temperature).
 */
public final class WeatherApi implements Backend.Api {

    /** city -> {weather, temperature} */
    private final Map<String, String[]> weather = new ConcurrentHashMap<>();

    @Override
    public void register(Backend backend) {
        backend.on("operator", "weather", call -> {
            weather.put(call.get("city", ""), new String[]{call.get("weather"), call.get("temperature")});
            return Backend.ok();
        });
        backend.on("v1", "/v1/weather/query", call -> {
            String[] now = weather.get(call.get("city", ""));
            if (now == null) {
                return Backend.obj("retCode", "20402", "msg", "城市不存在");
            }
            return Backend.obj("retCode", "200", "msg", "success", "result", new Object[]{Backend.obj(
                    "province", call.get("province"), "city", call.get("city"), "weather", now[0], "temperature", now[1])});
        });
        backend.listen("apicloud.mob.com", 80);
    }
}
