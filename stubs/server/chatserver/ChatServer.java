package chatserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.handler.codec.http.multipart.Attribute;
import io.netty.handler.codec.http.multipart.FileUpload;
import io.netty.handler.codec.http.multipart.HttpPostRequestDecoder;
import io.netty.handler.codec.http.multipart.InterfaceHttpData;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's chat server, for tests and the start; it is no part of the app. One port
 * on this machine serves the REST calls of the app's Retrofit interfaces and its socket.io events
 * (netty-socketio); all state is kept in memory.
 */
public class ChatServer {

    /** A REST call: its answer is turned into JSON, or sent as is when it is a byte array. */
    public interface Route {
        Object handle(Call call) throws Exception;
    }

    /** One request: its fields (query, form or multipart), files and the signed-in user. */
    public static class Call {
        public final Map<String, String> fields = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final String path;
        public String body;
        public User user;

        Call(String path) {
            this.path = path;
        }

        public int intField(String name) {
            return Integer.parseInt(fields.get(name));
        }
    }

    public static class User {
        public int id;
        public String phone;
        public String token;
        public String username;
        public String image;
        public String status;
        public String statusDate;
        public String registeredId;
        public boolean hasBackup;
        public final Set<Integer> blocked = ConcurrentHashMap.newKeySet();
    }

    static final Gson gson = new Gson();
    final SecureRandom random = new SecureRandom();
    final Map<String, Route> routes = new ConcurrentHashMap<>();
    public final Map<Integer, User> users = new ConcurrentHashMap<>();
    private final AtomicInteger nextUserId = new AtomicInteger();
    final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Uploaded files by their stored name. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    SignUp signUp;
    public Relay relay;
    public Groups groups;
    private final SocketIOServer sockets;
    private final int port;

    private ChatServer(int port) {
        this.port = port;
        Configuration config = new Configuration();
        config.setHostname("localhost");
        config.setPort(port);
        config.setMaxHttpContentLength(64 * 1024 * 1024);
        config.setMaxFramePayloadLength(64 * 1024 * 1024);
        sockets = new SocketIOServer(config);
        sockets.setPipelineFactory(new SocketIOChannelInitializer() {
            @Override
            protected void addSocketioHandlers(ChannelPipeline pipeline) {
                super.addSocketioHandlers(pipeline);
                pipeline.addAfter(HTTP_ENCODER, "rest", new RestHandler());
            }
        });
        new SignUp(this);
        new Relay(this);
        new Users(this);
        new Backups(this);
        new Groups(this);
        relay.groupMembers = groups::memberIds;
        new Profile(this);
        new Statuses(this);
        new MessageFiles(this);
        // Every image variant (profile, rowImage, editProfile, ...) serves the stored file by name.
        route("/image/", call -> files.get(call.path.substring(call.path.lastIndexOf('/') + 1)));
    }

    /** Starts a server on a free port of this machine. */
    public static ChatServer start() throws IOException {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        ChatServer server = new ChatServer(port);
        server.sockets.start();
        return server;
    }

    public void stop() {
        sockets.stop();
    }

    public String url() {
        return "http://localhost:" + port + "/";
    }

    /** The last sign-up code made for a number, as its SMS carries it. */
    public String lastCode(String phone) {
        return signUp.lastCode(phone);
    }

    public SocketIOServer sockets() {
        return sockets;
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    static Map<String, Object> answer(boolean success, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", success);
        answer.put("message", message);
        return answer;
    }

    /** Keeps an uploaded file under a new name, which it returns. */
    public String storeFile(byte[] data, String extension) {
        String name = UUID.randomUUID() + "." + extension;
        files.put(name, data);
        return name;
    }

    String newCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    String newToken() {
        return UUID.randomUUID().toString();
    }

    User userByToken(String token) {
        for (User user : users.values()) {
            if (token != null && token.equals(user.token)) return user;
        }
        return null;
    }

    /** A new user with this number and a fresh session token. */
    public User register(String phone) {
        User user = new User();
        user.id = nextUserId.incrementAndGet();
        user.phone = phone;
        user.token = newToken();
        users.put(user.id, user);
        return user;
    }

    User userByPhone(String phone) {
        for (User user : users.values()) {
            if (phone.equals(user.phone)) return user;
        }
        return null;
    }

    private class RestHandler extends SimpleChannelInboundHandler<FullHttpRequest> {
        RestHandler() {
            super(false);
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, FullHttpRequest request) throws Exception {
            QueryStringDecoder query = new QueryStringDecoder(request.uri());
            Route route = routes.get(query.path());
            for (Map.Entry<String, Route> prefix : routes.entrySet()) {
                if (route == null && prefix.getKey().endsWith("/") && query.path().startsWith(prefix.getKey())) {
                    route = prefix.getValue();
                }
            }
            if (route == null) {
                ctx.fireChannelRead(request);
                return;
            }
            Call call = new Call(query.path());
            query.parameters().forEach((name, values) -> call.fields.put(name, values.get(0)));
            call.user = userByToken(request.headers().get("token"));
            String type = request.headers().get(HttpHeaderNames.CONTENT_TYPE, "");
            if (request.method() == HttpMethod.POST && (type.startsWith("multipart/") || type.startsWith("application/x-www-form-urlencoded"))) {
                HttpPostRequestDecoder decoder = new HttpPostRequestDecoder(request);
                for (InterfaceHttpData data : decoder.getBodyHttpDatas()) {
                    if (data instanceof FileUpload) {
                        call.files.put(data.getName(), ((FileUpload) data).get());
                    } else if (data instanceof Attribute) {
                        call.fields.put(data.getName(), ((Attribute) data).getValue());
                    }
                }
                decoder.destroy();
            } else {
                call.body = request.content().toString(StandardCharsets.UTF_8);
            }
            request.release();
            Object result;
            HttpResponseStatus status = HttpResponseStatus.OK;
            try {
                result = route.handle(call);
            } catch (Exception e) {
                status = HttpResponseStatus.INTERNAL_SERVER_ERROR;
                result = answer(false, String.valueOf(e));
            }
            byte[] bytes = result instanceof byte[] ? (byte[]) result : gson.toJson(result).getBytes(StandardCharsets.UTF_8);
            FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, result == null ? HttpResponseStatus.NOT_FOUND : status, Unpooled.wrappedBuffer(bytes));
            response.headers().set(HttpHeaderNames.CONTENT_TYPE, result instanceof byte[] ? "application/octet-stream" : "application/json");
            response.headers().set(HttpHeaderNames.CONTENT_LENGTH, bytes.length);
            ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
        }
    }
}
