package com.example.game;

import com.common.game.MainGameAct;

/** The game's activity (the host's part). */
public class GameAct extends MainGameAct {
}
