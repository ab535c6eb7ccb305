// Part of the backend stand-in (see BackendServer): the quiz paths under NemoActivity.BASE, read by
// the app through Retrofit, so data goes out encoded. The questions come from a small bank built
// from the plain data below (a few categories, a few questions each) and answers are scored against
// it; coins won go to the user's score with a "score" history entry. A normal round costs a heart;
// watching a video gives one back, a few times a day. The limited-time mode allows a few runs a
// day: questions from every category until the run's time, cut by each wrong answer, is up. A
// submitted round and a heart got by video count for the task centre's tasks (Tasks.count).
package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class Quiz {
    static final String BASE = NemoActivity.BASE;
    /** The category the app opens the limited-time mode for (TopicCateListAdapter.QUZI_CATE_TL). */
    static final String LIMITED_CATE = "_quiz_tl";
    static final int START_HEARTS = 5;
    static final int VIDEO_HEARTS_PER_DAY = 5;
    static final int COINS_PER_RIGHT = 10;
    static final int LIMITED_SECONDS = 60;
    static final int LIMITED_PENALTY_SECONDS = 5;
    static final int LIMITED_RUNS_PER_DAY = 3;
    static final int LIMITED_COINS_PER_RIGHT = 5;
    /** Answers that arrive this long after the run's time still count (the trip over the network). */
    static final long LIMITED_GRACE_MS = 2000;
    /** Out of hearts (GameRepository.TopicInfoObserver.STATUS_NOT_ENOUGH). */
    static final int STATUS_NO_HEART = 600;
    /** The run's time is up (LimitedPlayVM.ERROR_TIME_OUT). */
    static final int STATUS_TIME_OUT = 600;
    /** The answer is not for the question on screen (LimitedPlayVM.ERROR_ANSWER_FAIL). */
    static final int STATUS_ANSWER_FAIL = 700;
    static final int STATUS_LIMIT = 601;

    private static final String[][] CAPITALS = {
            {"France", "Paris"}, {"Japan", "Tokyo"}, {"Kenya", "Nairobi"}, {"Canada", "Ottawa"},
            {"Brazil", "Brasilia"}, {"Egypt", "Cairo"}, {"Australia", "Canberra"}, {"India", "New Delhi"}};
    private static final String[][] OPPOSITES = {
            {"hot", "cold"}, {"up", "down"}, {"early", "late"}, {"full", "empty"},
            {"fast", "slow"}, {"open", "closed"}, {"win", "lose"}, {"light", "dark"}};
    private static final String[][] YOUNG = {
            {"cat", "kitten"}, {"dog", "puppy"}, {"cow", "calf"}, {"sheep", "lamb"},
            {"horse", "foal"}, {"frog", "tadpole"}, {"bear", "cub"}, {"goose", "gosling"}};
    private static final int[][] SUMS = {{7, 8}, {12, 9}, {15, 27}, {6, 7}, {9, 9}, {14, 3}, {25, 4}, {11, 12}};

    /** A question: options are numbered 1 to 4, answer is the number of the right one. */
    static final class Question {
        final String id;
        final String cate;
        final String text;
        final String[] options;
        final int answer;

        Question(String id, String cate, String text, String[] options, int answer) {
            this.id = id;
            this.cate = cate;
            this.text = text;
            this.options = options;
            this.answer = answer;
        }

        /** The Topic the app reads; the limited mode leaves the answer out, the server checks it. */
        Map<String, Object> topic(boolean withAnswer) {
            Map<String, Object> topic = new HashMap<>();
            topic.put("id", id);
            topic.put("category", cate);
            topic.put("question", text);
            for (int i = 0; i < 4; i++) {
                topic.put("option" + (i + 1), options[i]);
            }
            if (withAnswer) {
                topic.put("answer", String.valueOf(answer));
            }
            topic.put("type", "0");
            topic.put("image", "");
            return topic;
        }
    }

    static final class Category {
        final String cate;
        final String name;
        final List<Question> questions = new ArrayList<>();

        Category(String cate, String name) {
            this.cate = cate;
            this.name = name;
        }
    }

    /** A normal round handed out by quiz/list: its questions and, once submitted, its reward. */
    static final class Round {
        final String token = UUID.randomUUID().toString().replace("-", "");
        final Category category;
        final List<Question> questions;
        Map<String, Object> reward;

        Round(Category category, List<Question> questions) {
            this.category = category;
            this.questions = questions;
        }
    }

    /** A limited-time run, from quiz/single_start to quiz/single_settle. */
    static final class Run {
        final long start = System.currentTimeMillis();
        int right;
        int total;
        int wrong;
        Question current;
        Map<String, Object> settled;

        long deadline() {
            return start + (LIMITED_SECONDS - (long) wrong * LIMITED_PENALTY_SECONDS) * 1000;
        }
    }

    /** What the quiz keeps of a user besides the shared wallet. */
    static final class Player {
        int hearts = START_HEARTS;
        String videoDay = "";
        int videoHearts;
        int rounds;
        final Map<String, Round> roundsByTid = new HashMap<>();
        final Map<String, Round> roundsByToken = new HashMap<>();
        String limitedDay = "";
        int limitedRuns;
        int bestRight;
        Run run;

        /** Resets the day's counts when the day has changed since they were last touched. */
        void roll(String today) {
            if (!today.equals(videoDay)) {
                videoDay = today;
                videoHearts = 0;
            }
            if (!today.equals(limitedDay)) {
                limitedDay = today;
                limitedRuns = 0;
            }
        }
    }

    private final Map<String, Category> categories = new LinkedHashMap<>();
    private final List<Question> all = new ArrayList<>();
    private final Map<String, Player> players = new ConcurrentHashMap<>();
    /** The users who have played each category, shown as its player count. */
    private final Map<String, Set<String>> plays = new ConcurrentHashMap<>();

    private Quiz() {
        Category capitals = add("capitals", "World capitals");
        Category maths = add("maths", "Quick maths");
        Category opposites = add("opposites", "Opposites");
        Category young = add("young", "Animal babies");
        for (int i = 0; i < CAPITALS.length; i++) {
            question(capitals, i, "What is the capital of " + CAPITALS[i][0] + "?", column(CAPITALS, 1));
        }
        for (int i = 0; i < OPPOSITES.length; i++) {
            question(opposites, i, "What is the opposite of \"" + OPPOSITES[i][0] + "\"?", column(OPPOSITES, 1));
        }
        for (int i = 0; i < YOUNG.length; i++) {
            question(young, i, "What is a young " + YOUNG[i][0] + " called?", column(YOUNG, 1));
        }
        for (int i = 0; i < SUMS.length; i++) {
            int a = SUMS[i][0];
            int b = SUMS[i][1];
            boolean times = i % 2 == 1;
            int result = times ? a * b : a + b;
            String[] choices = {String.valueOf(result), String.valueOf(result + 1), String.valueOf(result - 1), String.valueOf(result + 10)};
            place(maths, i, "What is " + a + (times ? " x " : " + ") + b + "?", choices);
        }
    }

    private Category add(String cate, String name) {
        Category category = new Category(cate, name);
        categories.put(cate, category);
        return category;
    }

    private static String[] column(String[][] pairs, int index) {
        String[] values = new String[pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            values[i] = pairs[i][index];
        }
        return values;
    }

    /** Question i of a category whose answers are the column given: the next three answers are the wrong options. */
    private void question(Category category, int i, String text, String[] answers) {
        String[] choices = new String[4];
        for (int k = 0; k < 4; k++) {
            choices[k] = answers[(i + k) % answers.length];
        }
        place(category, i, text, choices);
    }

    /** choices[0] is the right one; it goes to option (i mod 4) + 1, the others keep their order around it. */
    private void place(Category category, int i, String text, String[] choices) {
        int right = i % 4;
        String[] options = new String[4];
        options[right] = choices[0];
        for (int k = 0, next = 1; k < 4; k++) {
            if (k != right) {
                options[k] = choices[next++];
            }
        }
        Question question = new Question(category.cate + "-" + (i + 1), category.cate, text, options, right + 1);
        category.questions.add(question);
        all.add(question);
    }

    private Player player(Users.User user) {
        Player player = players.computeIfAbsent(user.uid, uid -> new Player());
        synchronized (player) {
            player.roll(LocalDate.now().toString());
        }
        return player;
    }

    private void reward(BackendServer backend, Users.User user, String name, int coins) {
        if (coins <= 0) {
            return;
        }
        synchronized (user) {
            user.score += coins;
        }
        Map<String, Object> entry = new HashMap<>();
        entry.put("name", name);
        entry.put("score", String.valueOf(coins));
        entry.put("score_type", "1");
        backend.users.record(user, "score", entry);
    }

    private void played(String cate, Users.User user) {
        plays.computeIfAbsent(cate, c -> ConcurrentHashMap.newKeySet()).add(user.uid);
    }

    private int players(String cate) {
        Set<String> users = plays.get(cate);
        return users == null ? 0 : users.size();
    }

    private int rank(Player player) {
        int rank = 1;
        for (Player other : players.values()) {
            if (other.bestRight > player.bestRight) {
                rank++;
            }
        }
        return rank;
    }

    static void register(BackendServer backend) {
        Quiz quiz = new Quiz();
        backend.route(BASE + "user/ext_info", call -> {
            Users.User user = call.user();
            if (user == null) {
                return Accounts.tokenInvalid();
            }
            Player player = quiz.player(user);
            synchronized (player) {
                return BackendServer.Reply.encoded(hearts(player));
            }
        });
        backend.route(BASE + "user/incr_red_heart", call -> {
            Users.User user = call.user();
            if (user == null) {
                return Accounts.tokenInvalid();
            }
            Player player = quiz.player(user);
            synchronized (player) {
                if (player.videoHearts >= VIDEO_HEARTS_PER_DAY) {
                    return BackendServer.Reply.status(STATUS_LIMIT, "no more hearts today");
                }
                player.videoHearts++;
                player.hearts++;
                Tasks.count(backend, user, "gc_add_heart", 1);
                return BackendServer.Reply.encoded(hearts(player));
            }
        });
        backend.route(BASE + "quiz/cate_list", call -> {
            if (call.user() == null) {
                return Accounts.tokenInvalid();
            }
            List<Map<String, Object>> list = new ArrayList<>();
            if ("1".equals(call.param("needTL"))) {
                list.add(category(backend, LIMITED_CATE, "Limited time", quiz.players(LIMITED_CATE)));
            }
            for (Category category : quiz.categories.values()) {
                list.add(category(backend, category.cate, category.name, quiz.players(category.cate)));
            }
            Map<String, Object> data = new HashMap<>();
            data.put("list", list);
            return BackendServer.Reply.encoded(data);
        });
        backend.route(BASE + "quiz/list", call -> {
            Users.User user = call.user();
            if (user == null) {
                return Accounts.tokenInvalid();
            }
            Category category = quiz.categories.get(call.require("cate"));
            if (category == null) {
                return BackendServer.Reply.status(BackendServer.STATUS_NOT_FOUND, "no such category");
            }
            int num = call.param("num").isEmpty() ? 5 : Integer.parseInt(call.param("num"));
            String tid = call.param("tid");
            Player player = quiz.player(user);
            Round round;
            synchronized (player) {
                // A retry carries the same tid and gets the same round, without a second heart.
                round = tid.isEmpty() ? null : player.roundsByTid.get(tid);
                if (round == null) {
                    if (player.hearts <= 0) {
                        return BackendServer.Reply.status(STATUS_NO_HEART, "no hearts left");
                    }
                    player.hearts--;
                    List<Question> bank = category.questions;
                    List<Question> questions = new ArrayList<>();
                    int from = player.rounds * num;
                    for (int i = 0; i < Math.min(num, bank.size()); i++) {
                        questions.add(bank.get((from + i) % bank.size()));
                    }
                    player.rounds++;
                    round = new Round(category, questions);
                    player.roundsByToken.put(round.token, round);
                    if (!tid.isEmpty()) {
                        player.roundsByTid.put(tid, round);
                    }
                    quiz.played(category.cate, user);
                }
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Question question : round.questions) {
                list.add(question.topic(true));
            }
            Map<String, Object> data = new HashMap<>();
            data.put("list", list);
            data.put("token", round.token);
            return BackendServer.Reply.encoded(data);
        });
        backend.route(BASE + "quiz/submit", call -> {
            Users.User user = call.user();
            if (user == null) {
                return Accounts.tokenInvalid();
            }
            Player player = quiz.player(user);
            synchronized (player) {
                Round round = player.roundsByToken.get(call.require("q_token"));
                if (round == null) {
                    return BackendServer.Reply.status(BackendServer.STATUS_NOT_FOUND, "no such round");
                }
                if (round.reward == null) {
                    // qas is "questionId#option,..." with options numbered from 1.
                    Map<String, String> answers = new HashMap<>();
                    for (String qa : call.param("qas").split(",")) {
                        int hash = qa.indexOf('#');
                        if (hash > 0) {
                            answers.put(qa.substring(0, hash), qa.substring(hash + 1));
                        }
                    }
                    int right = 0;
                    for (Question question : round.questions) {
                        if (String.valueOf(question.answer).equals(answers.get(question.id))) {
                            right++;
                        }
                    }
                    int coins = right * COINS_PER_RIGHT;
                    quiz.reward(backend, user, "Quiz: " + round.category.name, coins);
                    Tasks.count(backend, user, "gc_play_quiz", 1);
                    round.reward = new HashMap<>();
                    round.reward.put("coinReward", String.valueOf(coins));
                    round.reward.put("cashReward", "0");
                }
                return BackendServer.Reply.encoded(round.reward);
            }
        });
        backend.route(BASE + "quiz/single_info", call -> {
            Users.User user = call.user();
            if (user == null) {
                return Accounts.tokenInvalid();
            }
            Player player = quiz.player(user);
            synchronized (player) {
                Map<String, Object> data = new HashMap<>();
                data.put("totalTs", LIMITED_SECONDS);
                data.put("errDucTs", LIMITED_PENALTY_SECONDS);
                data.put("correctNum", player.bestRight);
                data.put("rank", quiz.rank(player));
                data.put("toCnt", player.limitedRuns);
                data.put("limitCnt", LIMITED_RUNS_PER_DAY);
                return BackendServer.Reply.encoded(data);
            }
        });
        backend.route(BASE + "quiz/single_start", call -> {
            Users.User user = call.user();
            if (user == null) {
                return Accounts.tokenInvalid();
            }
            Player player = quiz.player(user);
            synchronized (player) {
                if (player.limitedRuns >= LIMITED_RUNS_PER_DAY) {
                    return BackendServer.Reply.status(STATUS_LIMIT, "no challenges left today");
                }
                player.limitedRuns++;
                player.run = new Run();
                quiz.played(LIMITED_CATE, user);
                Map<String, Object> data = new HashMap<>();
                data.put("toCnt", player.limitedRuns);
                return BackendServer.Reply.encoded(data);
            }
        });
        backend.route(BASE + "quiz/single_get", call -> {
            Users.User user = call.user();
            if (user == null) {
                return Accounts.tokenInvalid();
            }
            Player player = quiz.player(user);
            synchronized (player) {
                Run run = player.run;
                if (run == null || run.settled != null) {
                    return BackendServer.Reply.status(STATUS_ANSWER_FAIL, "no challenge running");
                }
                if (System.currentTimeMillis() > run.deadline() + LIMITED_GRACE_MS) {
                    return BackendServer.Reply.status(STATUS_TIME_OUT, "time is up");
                }
                if (run.current == null) {
                    // Each run walks the whole bank, starting further on for each run of the day.
                    run.current = quiz.all.get((player.limitedRuns * 7 + run.total) % quiz.all.size());
                }
                Map<String, Object> data = new HashMap<>();
                data.put("question", run.current.topic(false));
                return BackendServer.Reply.encoded(data);
            }
        });
        backend.route(BASE + "quiz/single_submit", call -> {
            Users.User user = call.user();
            if (user == null) {
                return Accounts.tokenInvalid();
            }
            Player player = quiz.player(user);
            synchronized (player) {
                Run run = player.run;
                if (run == null || run.settled != null || run.current == null || !run.current.id.equals(call.param("qId"))) {
                    return BackendServer.Reply.status(STATUS_ANSWER_FAIL, "not the question asked");
                }
                if (System.currentTimeMillis() > run.deadline() + LIMITED_GRACE_MS) {
                    return BackendServer.Reply.status(STATUS_TIME_OUT, "time is up");
                }
                Question question = run.current;
                run.current = null;
                run.total++;
                if (String.valueOf(question.answer).equals(call.param("answerId"))) {
                    run.right++;
                } else {
                    run.wrong++;
                }
                Map<String, Object> data = new HashMap<>();
                data.put("answerId", String.valueOf(question.answer));
                data.put("correctNum", run.right);
                data.put("totalNum", run.total);
                data.put("countdownTs", Math.max(0, run.deadline() - System.currentTimeMillis()) / 1000);
                return BackendServer.Reply.encoded(data);
            }
        });
        backend.route(BASE + "quiz/single_settle", call -> {
            Users.User user = call.user();
            if (user == null) {
                return Accounts.tokenInvalid();
            }
            Player player = quiz.player(user);
            synchronized (player) {
                Run run = player.run;
                if (run == null) {
                    return BackendServer.Reply.status(STATUS_ANSWER_FAIL, "no challenge to settle");
                }
                if (run.settled == null) {
                    int coins = run.right * LIMITED_COINS_PER_RIGHT;
                    quiz.reward(backend, user, "Limited time quiz", coins);
                    player.bestRight = Math.max(player.bestRight, run.right);
                    run.settled = new HashMap<>();
                    run.settled.put("correctNum", run.right);
                    run.settled.put("totalNum", run.total);
                    run.settled.put("coin", String.valueOf(coins));
                    run.settled.put("cash", "0");
                }
                return BackendServer.Reply.encoded(run.settled);
            }
        });
    }

    private static Map<String, Object> hearts(Player player) {
        Map<String, Object> data = new HashMap<>();
        data.put("red_heart_num", String.valueOf(player.hearts));
        data.put("red_heart_incr_limit", player.videoHearts >= VIDEO_HEARTS_PER_DAY);
        return data;
    }

    private static Map<String, Object> category(BackendServer backend, String cate, String name, int players) {
        Map<String, Object> item = new HashMap<>();
        item.put("cate", cate);
        item.put("name", name);
        item.put("img", backend.image("cate-" + cate));
        item.put("pnum", String.valueOf(players));
        return item;
    }
}
