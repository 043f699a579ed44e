package app.moments.friends
