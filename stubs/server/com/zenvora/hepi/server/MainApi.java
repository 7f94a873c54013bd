package com.zenvora.hepi.server;

import com.zenvora.hepi.server.StandInServer.Reply;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the backend's main-screen answers: the leaderboard strip (RankBean: one board by fans, one
 * of the newest players, each with its leader and its page) and the unread counts with the activity
 * items (UnReadMessageBean: module 1 new fans and system messages, module 2 the activities), and the
 * app versions on offer (VersionUpdateBean).
 */
final class MainApi {

    private MainApi() {
    }

    static void install(StandInServer server) {
        Store store = server.store();
        String boardBg = server.addFile("rank_bg.png", png(new Color(0xC5CAE9)));
        String activityPic = server.addFile("activity.png", png(new Color(0xFFA726)));

        server.handle("getLeaderboard", r -> {
            List<Object> boards = new ArrayList<>();
            Store.Account fans = store.top(Comparator.comparingInt(a -> store.fansCount(a.uid)));
            Store.Account newest = store.top(Comparator.comparingLong(a -> a.uid));
            boards.add(board("Most fans", fans, boardBg, server.getBaseUrl() + "/h5/rank.html?type=fans"));
            boards.add(board("Newest", newest, boardBg, server.getBaseUrl() + "/h5/rank.html?type=new"));
            return Reply.ok(boards);
        });

        server.handle("checkVersion", r -> Reply.ok(server.versions));

        server.handle("getUnreadMessages", r -> {
            if (r.user == null) {
                return Reply.unauthorized();
            }
            List<Object> counts = new ArrayList<>();
            counts.add(AccountApi.map("type", 1, "count", store.newFans(r.user.uid), "pic", "", "url", ""));
            counts.add(AccountApi.map("type", 2, "count", store.newSystemMessages(r.user.uid, false), "pic", "", "url", ""));
            List<Object> activities = new ArrayList<>();
            activities.add(AccountApi.map("type", 0, "count", 0, "pic", activityPic,
                    "url", server.getBaseUrl() + "/h5/activity.html"));
            List<Object> modules = new ArrayList<>();
            modules.add(AccountApi.map("moduleType", 1, "list", counts));
            modules.add(AccountApi.map("moduleType", 2, "list", activities));
            return Reply.ok(modules);
        });
    }

    private static Map<String, Object> board(String name, Store.Account leader, String bg, String url) {
        return AccountApi.map("name", name, "nickname", leader == null ? "" : leader.nickname,
                "icon", leader == null ? "" : leader.avatar, "bg_icon", bg, "url", url);
    }

    private static byte[] png(Color color) {
        BufferedImage image = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
