Placeholder for the plugin file LandClaims.php
