/*
 * Answers the house query from a local HTTP server on a free port. A POST body is parsed as a JSON
 * query and matched against five fixed houses by dzbm, csbm and a keyword in the address or
 * building name. The matches are optionally paged and returned as code, msg and data JSON. Other
 * methods get 405, and an empty or non-JSON body gets 400.
 */
package com.cyvira.start;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenrifen.sdk.bt.manage.ErrorCodeManager;
import com.zenrifen.sdk.bt.vo.BuildingHouseQueryVO;
import com.zenrifen.sdk.bt.vo.BuildingHouseResultVO;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the house-query API server: answers POST api-pted/house/listBuildingHouse from its own small list of houses. */
public class HouseServer {
    private static final String[][] HOUSES = {
            {"DZ1001", "510100", "Chengdu Wuhou Tianfu Avenue 88, Block 1, Room 101", "Block 1", "101"},
            {"DZ1001", "510100", "Chengdu Wuhou Tianfu Avenue 88, Block 1, Room 102", "Block 1", "102"},
            {"DZ1002", "510100", "Chengdu Wuhou Tianfu Avenue 88, Block 2, Room 201", "Block 2", "201"},
            {"DZ2001", "500100", "Chongqing Yubei Jinkai Road 6, Garden Tower, Room 1503", "Garden Tower", "1503"},
            {"DZ2002", "500100", "Chongqing Yubei Jinkai Road 8, River View, Room 0801", "River View", "0801"},
    };

    private static final Gson GSON = new Gson();

    /** Starts the server on 127.0.0.1 and a free port; returns its base URL, ending with "/". */
    public static String start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api-pted/house/listBuildingHouse", HouseServer::listBuildingHouse);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private static void listBuildingHouse(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, "");
            return;
        }
        BuildingHouseQueryVO query;
        try {
            query = GSON.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), BuildingHouseQueryVO.class);
        } catch (JsonParseException e) {
            query = null;
        }
        if (query == null) {
            answer(exchange, 400, "request body is not a JSON query");
            return;
        }
        List<BuildingHouseResultVO> found = new ArrayList<>();
        for (String[] house : HOUSES) {
            if (matches(query.getDzbm(), house[0]) && matches(query.getCsbm(), house[1]) && (isEmpty(query.getKeyword())
                    || house[2].contains(query.getKeyword()) || house[3].contains(query.getKeyword()))) {
                found.add(house(house));
            }
        }
        if (query.getPageSize() > 0) {
            int from = Math.min(found.size(), (Math.max(query.getPageIndex(), 1) - 1) * query.getPageSize());
            found = found.subList(from, Math.min(found.size(), from + query.getPageSize()));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", ErrorCodeManager.SUCCESS);
        result.put("msg", ErrorCodeManager.getErrorMessage(ErrorCodeManager.SUCCESS));
        result.put("data", found);
        answer(exchange, 200, GSON.toJson(result));
    }

    private static boolean matches(String wanted, String value) {
        return isEmpty(wanted) || wanted.equals(value);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static BuildingHouseResultVO house(String[] fields) {
        BuildingHouseResultVO house = new BuildingHouseResultVO();
        house.setDzbm(fields[0]);
        house.setCsbm(fields[1]);
        house.setAddress(fields[2]);
        house.setBuildingName(fields[3]);
        house.setHouseNumber(fields[4]);
        return house;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
