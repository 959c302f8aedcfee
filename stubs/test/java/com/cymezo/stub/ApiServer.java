/*
 * Stand-in for the photo API server (LiteBuildConfig.API_URL), which can't be had here: it serves
 * the paths of the app's NetworkService on 127.0.0.1 and does the work in memory. It keeps tokens,
 * uploads, cuts (centre-cropped and scaled to the spec with java.awt), orders, and an outbox of
 * the e-mails and feedback it was sent. Hot specs, version info and the FAQ come from the data
 * files beside it. Orders are paid only through markPaid, which tests call.
 */
package com.cymezo.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class ApiServer {
    public static final int PAGE_SIZE = 6;

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> cutSpecs = new ConcurrentHashMap<>();
    private final Map<Integer, JsonObject> orders = new LinkedHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();
    private final Random random = new Random();
    private final JsonArray hotSpecs = read("hot-specs.json").getAsJsonArray();
    /** The configs getConfigs answers, from its data file; tests may change the version info. */
    public final JsonObject configs = read("configs.json").getAsJsonObject();
    /** The e-mails and feedback received, in order. */
    public final List<JsonObject> outbox = new ArrayList<>();
    /** Set to answer every call with this status and error message. */
    public volatile Integer failWith;

    public ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<JsonObject> orders() {
        return new ArrayList<>(orders.values());
    }

    public synchronized void markPaid(int id) {
        orders.get(id).addProperty("is_paid", true);
    }

    /** Makes an order the way postOrder does, from a cut of a stored image. */
    public synchronized JsonObject addOrder(int specId, BufferedImage image) throws IOException {
        String key = store(jpeg(image));
        String cut = cut(key, spec(specId));
        JsonObject body = new JsonObject();
        body.addProperty("key", cut);
        body.addProperty("alikey", key);
        return makeOrder(body);
    }

    private static JsonElement read(String name) {
        InputStream in = ApiServer.class.getResourceAsStream(name);
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    private static final class Answer extends RuntimeException {
        final int status;

        Answer(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] request = exchange.getRequestBody().readAllBytes();
        byte[] answer;
        int status = 200;
        String type = "application/json";
        try {
            if (failWith != null) {
                throw new Answer(failWith, "服务器出错了");
            }
            String token = exchange.getRequestHeaders().getFirst("Authorization");
            if (token != null && !tokens.containsKey(token)) {
                throw new Answer(401, "登录已失效");
            }
            if (path.startsWith("/files/")) {
                String key = path.substring("/files/".length());
                if (method.equals("PUT")) {
                    files.put(key, request);
                    answer = new byte[0];
                } else {
                    answer = files.get(key);
                    if (answer == null) {
                        throw new Answer(404, "文件不存在");
                    }
                    type = "image/jpeg";
                }
            } else {
                JsonElement body = request.length == 0 ? new JsonObject()
                        : JsonParser.parseString(new String(request, StandardCharsets.UTF_8));
                answer = gson.toJson(route(method, path, query, body)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Answer e) {
            status = e.status;
            JsonObject error = new JsonObject();
            error.addProperty("message", e.getMessage());
            error.addProperty("code", e.status);
            answer = gson.toJson(error).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 400;
            JsonObject error = new JsonObject();
            error.addProperty("message", "请求有误：" + e.getMessage());
            error.addProperty("code", 400);
            answer = gson.toJson(error).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }

    private synchronized JsonElement route(String method, String path, String query, JsonElement body) throws IOException {
        String[] parts = path.substring(1).split("/");
        JsonObject result = new JsonObject();
        switch (method + " " + parts[0]) {
            case "POST token": {
                String token = UUID.randomUUID().toString();
                tokens.put(token, field(body, "install_id"));
                result.addProperty("token", token);
                return result;
            }
            case "GET orders":
                if (parts.length == 1) {
                    return page(Integer.parseInt(param(query, "page")));
                }
                if (parts.length == 2) {
                    result.add("order", order(parts[1]));
                    return result;
                }
                order(parts[1]);
                if (parts[2].equals("alipay")) {
                    JsonObject params = new JsonObject();
                    params.addProperty("order_string", "order_id=" + parts[1]);
                    result.add("alipay", params);
                } else {
                    JsonObject params = new JsonObject();
                    for (String name : new String[]{"app_id", "partner_id", "prepay_id", "package_value", "nonce_str", "time_stamp", "sign"}) {
                        params.addProperty(name, name + "-" + parts[1]);
                    }
                    result.add("tenpay", params);
                }
                return result;
            case "POST orders":
                if (parts.length == 1) {
                    result.add("order", makeOrder(body.getAsJsonObject()));
                } else if (parts[1].equals("delete")) {
                    for (JsonElement id : body.getAsJsonArray()) {
                        orders.remove(id.getAsInt());
                    }
                } else {
                    JsonObject mail = body.getAsJsonObject().deepCopy();
                    mail.add("order", order(parts[1]));
                    outbox.add(mail);
                }
                return result;
            case "POST uploads": {
                String key = "upload-" + ids.incrementAndGet();
                if (parts.length == 1) {
                    JsonObject data = new JsonObject();
                    data.addProperty("path", url() + "files/" + key);
                    data.addProperty("key", key);
                    result.add("data", data);
                } else {
                    field(body, "alikey");
                    result.addProperty("upload_url", url() + "files/" + key);
                }
                return result;
            }
            case "GET specs":
                result.add("specs", hotSpecs);
                return result;
            case "POST cuts": {
                JsonObject cut = body.getAsJsonObject();
                JsonObject spec = cut.has("spec_id") && !cut.get("spec_id").isJsonNull()
                        ? spec(cut.get("spec_id").getAsInt()) : cut.getAsJsonObject("spec");
                String key = cut(field(body, "alikey"), spec);
                result.addProperty("url", url() + "files/" + key);
                result.addProperty("key", key);
                result.addProperty("alikey", field(body, "alikey"));
                return result;
            }
            case "GET configs":
                return configs;
            case "GET faq":
                result.add("list", read("faq.json"));
                return result;
            case "POST feedback":
                if (parts.length == 1) {
                    JsonObject feedback = body.getAsJsonObject().deepCopy();
                    if (!feedback.has("content") || feedback.get("content").getAsString().isEmpty()) {
                        throw new Answer(400, "反馈内容不能为空");
                    }
                    outbox.add(feedback);
                } else {
                    String key = "feedback-" + ids.incrementAndGet();
                    JsonArray urls = new JsonArray();
                    for (int i = 0; i < body.getAsJsonObject().get("quantity").getAsInt(); i++) {
                        JsonObject token = new JsonObject();
                        token.addProperty("feedback_key", key);
                        token.addProperty("feedback_url", url() + "files/" + key + "-" + i);
                        urls.add(token);
                    }
                    result.addProperty("feedback_key", key);
                    result.add("feedback_tokens", urls);
                }
                return result;
            default:
                throw new Answer(404, "没有这个接口：" + method + " " + path);
        }
    }

    /** A stored file's bytes, such as an uploaded picture; null when there is none. */
    public byte[] file(String key) {
        return files.get(key);
    }

    private JsonObject page(int page) {
        List<JsonObject> all = new ArrayList<>(orders.values());
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            list.add(all.get(i));
        }
        JsonObject info = new JsonObject();
        info.addProperty("page_count", Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        JsonObject result = new JsonObject();
        result.add("orders", list);
        result.add("page_info", info);
        return result;
    }

    private JsonObject order(String id) {
        JsonObject order = orders.get(Integer.parseInt(id));
        if (order == null) {
            throw new Answer(404, "订单不存在");
        }
        return order;
    }

    private JsonObject spec(int specId) {
        for (JsonElement spec : hotSpecs) {
            if (spec.getAsJsonObject().get("spec_id").getAsInt() == specId) {
                return spec.getAsJsonObject();
            }
        }
        throw new Answer(404, "规格不存在");
    }

    /** An order of the cut [key]; [isflip] orders it mirrored. */
    private JsonObject makeOrder(JsonObject body) throws IOException {
        String cutKey = field(body, "key");
        JsonObject spec = cutSpecs.get(cutKey);
        if (spec == null) {
            throw new Answer(404, "照片不存在");
        }
        if (body.has("isflip") && body.get("isflip").getAsBoolean()) {
            BufferedImage cut = ImageIO.read(new ByteArrayInputStream(files.get(cutKey)));
            BufferedImage mirrored = new BufferedImage(cut.getWidth(), cut.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = mirrored.createGraphics();
            graphics.drawImage(cut, cut.getWidth(), 0, -cut.getWidth(), cut.getHeight(), null);
            graphics.dispose();
            cutKey = "cut-" + ids.incrementAndGet() + ".jpg";
            files.put(cutKey, jpeg(mirrored));
        }
        int id = ids.incrementAndGet();
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("order_id", String.format("2026%06d", id));
        order.addProperty("is_paid", false);
        order.addProperty("code", String.format("%06d", random.nextInt(1000000)));
        order.addProperty("folder_name", "order_" + id);
        order.addProperty("price_total", spec.has("price") ? spec.get("price").getAsInt() : 990);
        JsonObject info = new JsonObject();
        info.addProperty("spec_name", spec.get("title").getAsString());
        JsonObject orderSpec = new JsonObject();
        orderSpec.add("info", info);
        order.add("spec", orderSpec);
        JsonObject photo = new JsonObject();
        photo.addProperty("url", url() + "files/" + cutKey);
        photo.add("backdrops", spec.has("backdrops") ? spec.get("backdrops") : new JsonArray());
        order.add("photo", photo);
        orders.put(id, order);
        return order;
    }

    private String store(byte[] bytes) {
        String key = "upload-" + ids.incrementAndGet();
        files.put(key, bytes);
        return key;
    }

    /** Centre-crops the upload [key] to the spec's aspect ratio, scales it to the spec's pixels, stores it. */
    private String cut(String key, JsonObject spec) throws IOException {
        byte[] upload = files.get(key);
        if (upload == null || spec == null) {
            throw new Answer(404, upload == null ? "照片不存在" : "规格不存在");
        }
        BufferedImage source = ImageIO.read(new ByteArrayInputStream(upload));
        if (source == null) {
            throw new Answer(400, "无法识别的图片");
        }
        int width = spec.get("width").getAsInt();
        int height = spec.get("height").getAsInt();
        int cropWidth = source.getWidth();
        int cropHeight = (int) ((long) cropWidth * height / width);
        if (cropHeight > source.getHeight()) {
            cropHeight = source.getHeight();
            cropWidth = (int) ((long) cropHeight * width / height);
        }
        BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = result.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        int x = (source.getWidth() - cropWidth) / 2;
        int y = (source.getHeight() - cropHeight) / 2;
        graphics.drawImage(source, 0, 0, width, height, x, y, x + cropWidth, y + cropHeight, null);
        graphics.dispose();
        String cutKey = "cut-" + ids.incrementAndGet() + ".jpg";
        files.put(cutKey, jpeg(result));
        cutSpecs.put(cutKey, spec);
        return cutKey;
    }

    private static byte[] jpeg(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static String field(JsonElement body, String name) {
        JsonElement value = body.getAsJsonObject().get(name);
        if (value == null || value.isJsonNull()) {
            throw new Answer(400, "缺少字段 " + name);
        }
        return value.getAsString();
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        throw new Answer(400, "缺少参数 " + name);
    }
}
